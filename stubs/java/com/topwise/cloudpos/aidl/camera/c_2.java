// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the scan modes.
package com.topwise.cloudpos.aidl.camera;

public class c_2 {
    public static final int MODE_SINGLE_SCAN_CODE = 0;
}
