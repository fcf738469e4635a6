// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the listener of a print, and its base class a_2.
package com.topwise.cloudpos.aidl.printer;

import android.os.RemoteException;

public interface b_2 {
    void onError(int code);

    void onPrintFinish() throws RemoteException;

    abstract class a_2 implements b_2 {
    }
}
