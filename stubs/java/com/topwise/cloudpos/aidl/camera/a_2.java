// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the camera scan manager. L() starts a scan that reads the code in view,
// the system property "sk210.camera" (empty = none), looking again every 100 ms; Q() stops it.
package com.topwise.cloudpos.aidl.camera;

import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 callback;

    public void L(d_2 request, b_2 callback) {
        System.out.println("SK210 camera scan (mode " + request.mode + ", " + request.c + ")");
        this.callback = callback;
        handler.post(this::look);
    }

    private void look() {
        if (callback == null) return;
        String code = System.getProperty("sk210.camera", "");
        if (code.isEmpty()) {
            handler.postDelayed(this::look, 100);
            return;
        }
        System.out.println("SK210 camera reads " + code);
        b_2 reader = callback;
        callback = null; // a single scan ends with its code
        reader.onResult(code);
    }

    public void Q() {
        System.out.println("SK210 camera stop");
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
