// Stand-in for the built-in printer service of the M11 terminals (app net.nyx.printerservice, bound by
// action net.nyx.printerservice.IPrinterService): it records the printer's bytes and bitmaps, pulses
// its drawer, keeps the customer display's state and counts scanner triggers. The start run and the
// tests register it for bindService.
package printerservice;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PrinterService extends IPrinterService.Stub {
    public static final ComponentName COMPONENTE = new ComponentName("net.nyx.printerservice", "net.nyx.printerservice.PrinterService");
    public static final String ACAO = "net.nyx.printerservice.IPrinterService";

    public final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    public boolean papel = true;
    public boolean gavetaConectada = true;
    public int pulsosGaveta;
    public int lcdComando = -1;
    public Bitmap lcdImagem;
    public Bitmap lcdLogo;
    public int disparosScanner;

    @Override
    public synchronized int sendRawData(byte[] dados) {
        System.out.println("M11 printer service: sendRawData " + dados.length + " bytes");
        recebido.write(dados, 0, dados.length);
        return 0;
    }

    @Override
    public int printBitmap(Bitmap bmp, int tipo, int alinhamento) {
        System.out.println("M11 printer service: printBitmap " + bmp.getWidth() + "x" + bmp.getHeight() + " (" + tipo + ", " + alinhamento + ")");
        return papel ? 0 : -1;
    }

    /** 0 when a drawer is connected and was pulsed. */
    @Override
    public int openDrawer() {
        if (gavetaConectada) pulsosGaveta++;
        System.out.println("M11 printer service: openDrawer -> " + (gavetaConectada ? 0 : -1));
        return gavetaConectada ? 0 : -1;
    }

    /** 0 ready, 1 out of paper. */
    @Override
    public int getPrinterStatus() {
        System.out.println("M11 printer service: getPrinterStatus -> " + (papel ? 0 : 1));
        return papel ? 0 : 1;
    }

    /** Keeps the display's last command (0..3); 0 also clears the image shown. */
    @Override
    public int sendLcdCommand(int comando) {
        System.out.println("M11 printer service: sendLcdCommand " + comando);
        if (comando < 0 || comando > 3) return -1;
        lcdComando = comando;
        if (comando == 0) lcdImagem = null;
        return 0;
    }

    @Override
    public int showLcdBitmap(Bitmap bmp) {
        System.out.println("M11 printer service: showLcdBitmap " + bmp.getWidth() + "x" + bmp.getHeight());
        lcdImagem = bmp;
        return 0;
    }

    @Override
    public int setLcdLogo(Bitmap bmp) {
        System.out.println("M11 printer service: setLcdLogo " + bmp.getWidth() + "x" + bmp.getHeight());
        lcdLogo = bmp;
        return 0;
    }

    @Override
    public int R() {
        disparosScanner++;
        System.out.println("M11 printer service: scanner trigger #" + disparosScanner);
        return 0;
    }
}
