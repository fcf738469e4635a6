// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// the built-in printer. The paper is the system property "gpos700.papel" (default "true"; "false" = out of paper).
package interfaces;

import android.graphics.Bitmap;
import android.graphics.Paint;
import br.com.alvonia.gedi.exceptions.GediException;
import enums.PrinterStatus;
import structs.BarCodeConfig;
import structs.PictureConfig;
import structs.StringConfig;
import types.ErrorCode;

/**
 * Checks paper through the system property gpos700.papel and only writes each job to standard
 * output, where the real printer prints on paper. Out of paper makes each print call throw, while
 * initialize and finish never check it.
 */
public class Printer {
    private static boolean paper() {
        return Boolean.parseBoolean(System.getProperty("gpos700.papel", "true"));
    }

    private static void print(String what) throws GediException {
        if (!paper()) throw new GediException(ErrorCode.OUT_OF_PAPER);
        System.out.println("GPOS700 " + what);
    }

    public void initialize() throws GediException {
        System.out.println("GPOS700 printer initialize");
    }

    public PrinterStatus getStatus() throws GediException {
        PrinterStatus status = paper() ? PrinterStatus.OK : PrinterStatus.OUT_OF_PAPER;
        System.out.println("GPOS700 status " + status);
        return status;
    }

    public void printText(StringConfig config, String text) throws GediException {
        Paint paint = config.paint;
        print("printText [size " + paint.getTextSize() + ", " + paint.getTextAlign() + ", offset " + config.offSet
                + ", line space " + config.lineSpace + "] " + text);
    }

    public void printPicture(PictureConfig config, Bitmap bitmap) throws GediException {
        print("printPicture " + config.alignment + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void printBarCode(BarCodeConfig config, String text) throws GediException {
        print("printBarCode " + config.barCodeType + " " + config.width + "x" + config.height + " " + text);
    }

    public void feedLines(int lines) throws GediException {
        print("feedLines " + lines);
    }

    public void finish() throws GediException {
        System.out.println("GPOS700 finish");
    }
}
