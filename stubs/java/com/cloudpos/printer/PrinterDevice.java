// Stand-in for the cloudpos device SDK's PrinterDevice (EP5855 terminal's printer): records what it is
// sent and answers ESC/POS status queries from its paper state.
package com.cloudpos.printer;

import android.graphics.Bitmap;

import com.cloudpos.DeviceException;

import java.io.ByteArrayOutputStream;

public class PrinterDevice {
    public static final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    public static boolean papel = true;
    private boolean aberto;

    public void open() throws DeviceException {
        if (aberto) throw new DeviceException("already open");
        aberto = true;
        System.out.println("EP5855: open");
    }

    public void close() throws DeviceException {
        if (!aberto) throw new DeviceException("not open");
        aberto = false;
        System.out.println("EP5855: close");
    }

    private void aberta() throws DeviceException {
        if (!aberto) throw new DeviceException("not open");
    }

    public int sendESCCommand(byte[] dados) throws DeviceException {
        aberta();
        System.out.println("EP5855: sendESCCommand " + dados.length + " bytes");
        recebido.write(dados, 0, dados.length);
        return dados.length;
    }

    /** Answers DLE EOT n with the paper bits (0x60 when out), other queries with nothing. */
    public byte[] queryESC(byte[] dados, int max, int timeout) throws DeviceException {
        aberta();
        System.out.println("EP5855: queryESC " + dados.length + " bytes");
        recebido.write(dados, 0, dados.length);
        // Any DLE EOT n gets the paper-sensor byte in this stub, whatever n is; under ESC/POS only
        // n = 4 asks for the paper sensor, while n = 1 to 3 report printer, offline and error
        // status.
        if (dados.length == 3 && dados[0] == 0x10 && dados[1] == 0x04) return new byte[]{(byte) (papel ? 0x12 : 0x72)};
        return new byte[0];
    }

    public void printBitmap(Format format, Bitmap bmp) throws DeviceException {
        aberta();
        System.out.println("EP5855: printBitmap " + bmp.getWidth() + "x" + bmp.getHeight() + " " + format);
    }

    public void printBarcode(Format format, int tipo, String dados) throws DeviceException {
        aberta();
        System.out.println("EP5855: printBarcode type " + tipo + " [" + dados + "] " + format);
    }

    /** 1 paper present, 0 out. */
    public int queryStatus() throws DeviceException {
        aberta();
        System.out.println("EP5855: queryStatus -> " + (papel ? 1 : 0));
        return papel ? 1 : 0;
    }
}
