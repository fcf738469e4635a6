package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;

/**
 * Operations of the M11 built-in printer: the iMin set plus the drawer and its own barcode bitmap.
 */
public interface InterfaceM11 extends InterfaceImin {
    int IAbreGavetaAltania();

    Bitmap GetBarCodeBitmap(int tipo, String codigo, int altura, int largura);
}
