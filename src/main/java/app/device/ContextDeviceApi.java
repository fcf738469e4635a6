/*
 * Abstract layer that passes the Android context straight up to DeviceApi's constructor.
 */
package app.device;

import android.content.Context;

/**
 * 上下文的设备
 */
public abstract class ContextDeviceApi extends DeviceApi {

    public ContextDeviceApi(Context context) {
        super(context);
    }

}
