// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): a text item of a print.
package com.topwise.cloudpos.aidl.printer;

public class h_2 {
    final String text;

    public h_2(String text) {
        this.text = text;
    }
}
