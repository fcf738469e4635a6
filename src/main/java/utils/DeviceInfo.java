/*
 * Holds the application Context in a lazily created singleton and offers static printer helpers.
 * These cover Build properties, the models that use the SPI port, forwarding raw bytes to the
 * IminPrintUtils singleton, and drawing text or barcodes as black-on-white bitmaps. Only
 * getContext needs init to have been called.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import printer.IminPrintUtils;

import java.util.Arrays;
import java.util.List;

public class DeviceInfo {
    public static DeviceInfo instance;
    public Context context;

    /**
     * Synchronized, so concurrent first calls still share one instance; context stays null until
     * init is called.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPlatform() {
        return Build.BOARD;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Models whose printer sits on the SPI port (Conexao opens these as "spi").
     */
    public static List<String> getSpiModels() {
        return Arrays.asList("M2-203", "M2-Pro");
    }

    public static void sendBytes(byte[] data) {
        IminPrintUtils.getInstance().sendBytes(data);
    }

    /**
     * Text in black on white, width pixels wide; alignment 0 left, 1 centre, 2 right.
     */
    public static Bitmap createTextBitmap(String text, int width, int alignment) {
        TextPaint paint = new TextPaint();
        // The text size is read from the IminPrintUtils singleton at call time, so a later font
        // change affects only bitmaps made after it.
        paint.setTextSize(IminPrintUtils.getInstance().fontSize);
        paint.setColor(Color.BLACK);
        // Any value other than 1 or 2 falls back to left; ALIGN_OPPOSITE is right for
        // left-to-right text.
        Layout.Alignment align = alignment == 1 ? Layout.Alignment.ALIGN_CENTER : alignment == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        StaticLayout layout = new StaticLayout(text, paint, width, align, 1.0f, 0, false);
        // StaticLayout wraps at width, so long text grows the bitmap downwards; max(1, …) keeps
        // the height valid for empty text.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Barcode or QR code of the given format; null when the data does not fit the format.
     */
    public static Bitmap createCodeBitmap(String data, int width, int height, BarcodeFormat format) {
        try {
            // For barcodes zxing may return a matrix wider than requested, so the pixel buffer is
            // sized from the matrix and not from the arguments.
            BitMatrix matrix = new MultiFormatWriter().encode(data, format, width, height);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            AppLogger.error("IminPrintUtils_DeviceInfo", "createCodeBitmap " + e.getMessage());
            return null;
        }
    }
}
