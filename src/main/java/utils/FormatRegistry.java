package utils;

import com.google.zxing.BarcodeFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * zxing format of each barcode type number (0-8 as ImplementacaoAndroid.GetBarCodeBitmap numbers them); 9 is the QR code.
 */
public class FormatRegistry {
    public static final Map<Integer, BarcodeFormat> formats = new HashMap<>();

    static {
        formats.put(0, BarcodeFormat.UPC_A);
        formats.put(1, BarcodeFormat.UPC_E);
        formats.put(2, BarcodeFormat.EAN_13);
        formats.put(3, BarcodeFormat.EAN_8);
        formats.put(4, BarcodeFormat.CODE_39);
        formats.put(5, BarcodeFormat.ITF);
        formats.put(6, BarcodeFormat.CODABAR);
        formats.put(7, BarcodeFormat.CODE_93);
        formats.put(8, BarcodeFormat.CODE_128);
        formats.put(9, BarcodeFormat.QR_CODE);
    }
}
