// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the callback of a camera scan, and its base class a_2.
package com.topwise.cloudpos.aidl.camera;

public interface b_2 {
    void onResult(String code);

    void onError(int code);

    abstract class a_2 implements b_2 {
    }
}
