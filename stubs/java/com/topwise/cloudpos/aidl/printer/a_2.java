// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the print manager. z() takes a bitmap, x0() prints it and tells the
// listener, y() cuts the paper.
package com.topwise.cloudpos.aidl.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

public class a_2 {
    private Bitmap job;

    public void z(Bitmap bitmap, int offset) {
        System.out.println("SK210 printer takes " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + offset);
        job = bitmap;
    }

    public void x0(b_2 listener) throws RemoteException {
        if (job == null) {
            System.out.println("SK210 printer: nothing to print");
            listener.onError(1);
            return;
        }
        System.out.println("SK210 printer prints " + job.getWidth() + "x" + job.getHeight());
        job = null;
        listener.onPrintFinish();
    }

    public void y(int mode) {
        System.out.println("SK210 printer cuts (mode " + mode + ")");
    }
}
