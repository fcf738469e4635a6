// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): the cutting modes.
package com.topwise.cloudpos.aidl.printer;

public class e_2 {
    public static final int CUTTING_MODE_HALT = 1;
}
