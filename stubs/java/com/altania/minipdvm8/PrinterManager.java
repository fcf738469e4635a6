// Stand-in for the MiniPDV M8 printer SDK (com.altania.minipdvm8.PrinterManager): a recording printer
// with paper, called members only.
package com.altania.minipdvm8;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class PrinterManager {
    /** What the printer received as raw bytes, whether a printer is fitted, and its paper. */
    public static final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    public static boolean presente = true;
    public static boolean papel = true;

    public interface PrinterManagerListener {
        void onServiceConnected();
    }

    private final PrinterManagerListener listener;
    private boolean iniciada;

    public PrinterManager(Activity activity, PrinterManagerListener listener) {
        this.listener = listener;
        System.out.println("M8: PrinterManager(" + activity.getClass().getSimpleName() + ")");
    }

    public boolean hasXChengPrinter(Context context) {
        System.out.println("M8: hasXChengPrinter -> " + presente);
        return presente;
    }

    /** Starts the printer service; it answers through the listener. */
    public void onPrinterStart() {
        System.out.println("M8: onPrinterStart");
        listener.onServiceConnected();
    }

    public void printerInit() {
        iniciada = true;
        System.out.println("M8: printerInit");
    }

    public void onPrinterStop(boolean b) {
        iniciada = false;
        System.out.println("M8: onPrinterStop(" + b + ")");
    }

    public void sendRAWData(byte[] dados) {
        System.out.println("M8: sendRAWData " + dados.length + " bytes" + (iniciada ? "" : " (not initialised, dropped)"));
        if (iniciada) recebido.write(dados, 0, dados.length);
    }

    public void printBitmap(Bitmap bmp, Map parametros) {
        System.out.println("M8: printBitmap " + bmp.getWidth() + "x" + bmp.getHeight() + " align " + parametros.get("key_attributes_align"));
    }

    public boolean printerPaper() {
        System.out.println("M8: printerPaper -> " + papel);
        return papel;
    }
}
