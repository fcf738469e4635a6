// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): a scan request, its mode (a) and its other setting (c).
package com.topwise.cloudpos.aidl.camera;

public class d_2 {
    int mode;
    int c;

    public d_2 a(int mode) {
        this.mode = mode;
        return this;
    }

    public d_2 c(int value) {
        this.c = value;
        return this;
    }
}
