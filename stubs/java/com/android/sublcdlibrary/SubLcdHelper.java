// Stand-in for the GS300's second-screen helper (a device SDK that can't be had here; the project imports it by
// this name, beside this SDK's SubLcdException): i() opens the screen, g() turns a bitmap, j() shows one.
package com.android.sublcdlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class SubLcdHelper {
    private static final SubLcdHelper screen = new SubLcdHelper();
    private Context context;

    public static SubLcdHelper h() {
        return screen;
    }

    public void i(Context context) {
        System.out.println("GS300 second screen opened");
        this.context = context;
    }

    public Bitmap g(Bitmap bitmap, float degrees) {
        System.out.println("GS300 second screen turns " + bitmap.getWidth() + "x" + bitmap.getHeight() + " by " + degrees);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void j(Bitmap bitmap) throws SubLcdException {
        if (context == null) throw new SubLcdException();
        System.out.println("GS300 second screen shows " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
