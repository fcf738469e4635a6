/*
 * Turns bitmaps into the one-bit form a thermal head takes. gray() reduces each pixel to a grey
 * level, blending it over white by its alpha, and the result is cut at 128. prepareForPrint
 * returns a new black-and-white bitmap, while toRaster packs the bits, optionally error-diffused,
 * into an ESC/POS raster command that is ready to send.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {
    /**
     * Black and white copy for the thermal head: a pixel darker than half grey (transparent counts as
     * white) becomes black.
     */
    public static Bitmap prepareForPrint(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = gray(pixels[i]) < 128 ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * ESC/POS raster image (GS v 0) of the bitmap, scaled down to maxWidth when wider. dither spreads
     * the grey levels (Floyd-Steinberg) for colour charts; otherwise each pixel is cut at half grey.
     */
    public static byte[] toRaster(Bitmap bitmap, int maxWidth, boolean dither) {
        if (bitmap.getWidth() > maxWidth) {
            // Height keeps the aspect ratio by integer division: 400x600 at maxWidth 384 becomes
            // 384x576. The max(1, …) stops a very flat image from rounding down to height 0.
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: width 10 needs 2 bytes per row, and its last 6 bits stay
        // white.
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grays = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            grays[i] = gray(pixels[i]);
        }
        byte[] out = new byte[8 + rowBytes * height];
        // After the command bytes come the row byte count and the height, each written low byte
        // first; an 8x1 bitmap gives 1D 76 30 00 01 00 01 00.
        byte[] head = {0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(head, 0, out, 0, 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                boolean black = grays[i] < 128;
                if (black) {
                    // Bits run most significant first, so pixel x=0 is 0x80 of its row's first
                    // byte; bytes left at zero print white.
                    out[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
                if (dither) {
                    // The error goes into grays, so each neighbour is cut after absorbing it. A
                    // flat 128 row alternates white and black, which gives 0x55 for 8 pixels.
                    int error = grays[i] - (black ? 0 : 255);
                    if (x + 1 < width) grays[i + 1] += error * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) grays[i + width - 1] += error * 3 / 16;
                        grays[i + width] += error * 5 / 16;
                        if (x + 1 < width) grays[i + width + 1] += error / 16;
                    }
                }
            }
        }
        return out;
    }

    private static int gray(int pixel) {
        int alpha = Color.alpha(pixel);
        int luma = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        // Blending over white means alpha 0 gives 255 and alpha 255 keeps the luma. For example,
        // 0xFF808080 gives 128, which is not below 128 and so prints white.
        return (luma * alpha + 255 * (255 - alpha)) / 255;
    }
}
