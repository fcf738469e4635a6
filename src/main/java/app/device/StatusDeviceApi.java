/*
 * Abstract base that adds two status-query calls; each reports only whether DeviceApi.write
 * returned 0 and reads no reply.
 */
package app.device;

import android.content.Context;

/**
 * 查询状态类的设备
 */
public abstract class StatusDeviceApi extends ContextDeviceApi {

    public StatusDeviceApi(Context context) {
        super(context);
    }

    /*查询指定的A状态*/
    public boolean queryStatusA() {
        byte[] buffer = {};
        int ret = write(buffer, 0, 2, 100);
        return ret == 0;
    }

    /*查询指定的B状态*/
    public boolean queryStatusB() {
        byte[] buffer = {};
        int ret = write(buffer, 0, 4, 100);
        return ret == 0;

    }
}
