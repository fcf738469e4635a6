// Stand-in for the customer display (LCD) manager of the iMin device SDK (lcd.LcdManager): one per
// process; it keeps the last command and the bitmap shown, and prints each call.
package lcd;

import android.content.Context;
import android.graphics.Bitmap;

public class LcdManager {
    private static LcdManager instance;
    public int comando = -1;
    public Bitmap imagem;

    public static synchronized LcdManager getInstance(Context context) {
        if (instance == null) instance = new LcdManager();
        return instance;
    }

    public void sendBitmap(Bitmap bmp) {
        System.out.println("iMin LCD: sendBitmap " + bmp.getWidth() + "x" + bmp.getHeight());
        imagem = bmp;
    }

    public void sendCommand(int comando) {
        System.out.println("iMin LCD: sendCommand " + comando);
        this.comando = comando;
    }
}
