/*
 * A mutable holder for one queued print command. PrintBuffer.handle switches on type, reading data
 * for type 3 and bitmap for types 27 and 34; a type it does not match does nothing.
 */
package command;

import android.graphics.Bitmap;

import app.printer.PrinterManager;

/**
 * One command of PrinterManager.printQueue: 1 init, 2 start, 3 raw bytes, 27 bitmap, 34 colour chart.
 */
public class PrintCommand {
    public int type;
    public byte[] data;
    public Bitmap bitmap;
    public PrinterManager.PrinterType printerType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPrinterType(PrinterManager.PrinterType printerType) {
        this.printerType = printerType;
    }
}
