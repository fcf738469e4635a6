// Stand-in for the SK210's device SDK (com.topwise.cloudpos.aidl, obfuscated names as the project imports them;
// a device SDK that can't be had here): a bitmap item of a print, drawn at the given size.
package com.topwise.cloudpos.aidl.printer;

import android.graphics.Bitmap;

public class d_2 {
    final Bitmap bitmap;
    final int width;
    final int height;

    public d_2(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }
}
