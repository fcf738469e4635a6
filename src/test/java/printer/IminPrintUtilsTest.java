/*
 * Checks that IminPrintUtils renders text, columns, QR codes and barcodes as bitmaps of the
 * requested width. The QR code and barcode are decoded back with ZXing to confirm their content,
 * and a separate test checks that an underline setting survives printing text.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import utils.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class IminPrintUtilsTest {
    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it, and lets
     * MultiFormatReader try every format; it throws when nothing decodes.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void textColumnsQrAndBarcodeBecomeBitmapsOfTheGivenWidth() throws Exception {
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // Paper width setting 1 gives bitmaps 384 pixels wide.
        IminPrintUtils utils = IminPrintUtils.getInstance().setPaperWidth(1);
        assertEquals(384, utils.printText("Total 10,00\n").getWidth());
        Bitmap columns = utils.printColumns(new String[] {"Item", "1", "10,00"}, new int[] {2, 1, 1}, new int[] {0, 1, 2}, new int[] {24, 24, 24});
        assertEquals(384, columns.getWidth());
        assertTrue(columns.getHeight() > 0);
        Bitmap qr = utils.createQrBitmap("https://example.com/nfce?p=123", 240, 240, 1, 9);
        assertEquals(240, qr.getWidth());
        assertEquals("https://example.com/nfce?p=123", decode(qr));
        Bitmap barcode = utils.createBarcodeBitmap("7891234567895", 300, 80, 2);
        assertEquals(300, barcode.getWidth());
        assertEquals("7891234567895", decode(barcode));
    }

    @Test
    public void underlinedTextStaysUnderlinedWhenPrinted() {
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // The underline is cleared in finally so the setting does not carry into later uses of
        // getInstance.
        IminPrintUtils utils = IminPrintUtils.getInstance().setUnderline(true);
        try {
            utils.printText("Total 10,00");
            // The paint field must still have underline set after printText.
            assertTrue(utils.paint.isUnderlineText());
        } finally {
            utils.setUnderline(false);
        }
    }
}
