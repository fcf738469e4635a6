/*
 * Drives a printer through the cloudpos printer device API. Each device call first takes an index
 * from Conexao.getNextPrintDevice(), fetches that device from ConSmartPOS and passes it a Format
 * carrying the alignment string from getPosicaoImpressao. Linear barcodes go to printBarcode,
 * except Code128 with content, which is rendered to a Bitmap like PDF417 and QR codes by the
 * inherited ImplementacaoAndroid helpers and then printed with printBitmap. Raw bytes and text go
 * through con.Escrever instead. A DeviceException or a rendering failure answers -9999.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cloudpos.DeviceException;
import com.cloudpos.printer.Format;
import com.altania.e1.Comunicacao.ConSmartPOS;
import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.IPosicaoImpressao;
import com.altania.e1.Impressora.Config.PosicoesImpressao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ImplementacaoSmartPOS extends ImplementacaoAndroid implements InterfaceSmartPOS, IPosicaoImpressao {

    /**
     * Passes 10 to the base constructor. The hook registered below sends base-class text printing
     * through IImpressaoTexto of this instance, with its ESC R prefix and ISO-8859-15 encoding.
     */
    public ImplementacaoSmartPOS(Conexao con, ImplementacaoTermica obj) {
        super(10, con, obj);
        super.setImpTexto(new IIImpressaoTexto() {
            public int IImpressaoTexto(String dados) {
                return ImplementacaoSmartPOS.this.IImpressaoTexto(dados);
            }
        });
    }

    /**
     * Sends the first tamanho bytes; Arrays.copyOf zero-pads when tamanho exceeds dados.length and
     * throws on a negative tamanho. A positive count becomes 0, while zero or negative codes pass
     * through.
     */
    public int IDirectIO(byte[] dados, int tamanho) {
        int ret = con.Escrever(Arrays.copyOf(dados, tamanho));
        if (ret > 0) {
            ret = 0;
        }
        return ret;
    }

    public int IImpressaoCodigoBarras(int tipo, String codigo, int tipoQRCode, int alturaQRCode, int PosicaoHRI, PosicoesImpressao pos) {
        // PosicaoHRI values 1, 2 and 3 select up, down and up-down; any other value leaves none.
        String hri = "none";

        switch (PosicaoHRI) {
            case 1:
                hri = "up";
                break;
            case 2:
                hri = "down";
                break;
            case 3:
                hri = "up-down";
                break;
        }

        int type = 3;
        Format format = new Format();

        format.setParameter("HRI-location", hri);
        format.setParameter("align", getPosicaoImpressao(pos));

        // Values 1 to 7 of tipo pass through as the printBarcode type and unknown values become 0,
        // while 8 is treated as Code128 and handled apart.
        switch (tipo) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 7;
                break;
            case 8:

                // Drops the first two characters and throws StringIndexOutOfBoundsException when
                // codigo is shorter than two. A two-character codigo leaves "" and is printed by
                // printBarcode as type 8, while a longer one goes the bitmap route.
                String conjuntoCode = codigo.substring(2);

                if (conjuntoCode.equals("")) {
                    type = 8;
                    break;
                }

                // Code128 with content is printed as a bitmap, without the HRI setting
                format.remove("HRI-location");

                // tipoQRCode and alturaQRCode become the renderer's arguments, and a null result
                // answers -9999. This branch returns right after printBitmap and never reaches
                // printBarcode.
                Bitmap bb = super.GetCode128Bitmap(codigo, tipoQRCode, alturaQRCode);
                if (bb == null) {
                    return -9999;
                }

                try {

                    int nextPrintDevice = Conexao.getNextPrintDevice();
                    ConSmartPOS.getPrinterDevice(nextPrintDevice).printBitmap(format, bb);

                } catch (DeviceException e) {
                    e.printStackTrace();
                    return -9999;
                }
                return 0;
            default:
                type = 0;
                break;
        }

        // Reached by types 1 to 7, by type 0 and by the empty Code128 case; no paper advance
        // follows, unlike PDF417 and QR.
        try {

            int nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).printBarcode(format, type, codigo);

        } catch (DeviceException e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    public int IImpressaoPDF417(int col, int lin, int tamCol, int codWidth, int codHeight, int nLinhasErro, String codigo,
                                PosicoesImpressao pos) {
        Format format = new Format();
        format.setParameter("align", getPosicaoImpressao(pos));

        Bitmap bb = super.GetPDF417Bitmap(col, lin, tamCol, codWidth, codHeight, nLinhasErro, codigo);
        if (bb == null) {
            return -9999;
        }

        // A fresh device index is taken before each of the two calls. If the ESC command throws
        // after the bitmap was printed, the method still answers -9999.
        try {

            int nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).printBitmap(format, bb);
            nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).sendESCCommand(ESCPOS.AVANCA_PAPEL);

        } catch (DeviceException e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;
    }

    public int IImpressaoQRCode(String codigo, int tamanho, int nivelCorrecao, PosicoesImpressao pos) {
        Format format = new Format();
        format.setParameter("align", getPosicaoImpressao(pos));

        Bitmap bb = super.GetQRCodeBitmap(codigo, tamanho, nivelCorrecao);
        if (bb == null) {
            return -9999;
        }

        // Same sequence as PDF417: printBitmap, then ESCPOS.AVANCA_PAPEL as an ESC command, each
        // call with its own device lookup.
        try {

            int nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).printBitmap(format, bb);
            nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).sendESCCommand(ESCPOS.AVANCA_PAPEL);

        } catch (DeviceException e) {
            e.printStackTrace();
            return -9999;
        }


        return 0;

    }

    public int IImpressaoTexto(String texto) {
        // The ESC R sequence goes to the device first; a DeviceException there is only printed,
        // and the text is still written.
        try {
            byte[] eos = {27, 'R', 's'};
            int nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).sendESCCommand(eos);
        } catch (DeviceException e) {
            e.printStackTrace();
        }

        // The count from Escrever is returned unchanged, because the prefix was sent separately;
        // -9999 remains only if ISO-8859-15 is unsupported.
        int ret = -9999;
        try {
            ret = con.Escrever(texto.getBytes("ISO-8859-15"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Prints the bitmap as given, with no paper advance afterwards; a DeviceException gives -9999.
     */
    public int IImprimeBitmap(Bitmap imagem, PosicoesImpressao pos) {
        Format format = new Format();
        format.setParameter("align", getPosicaoImpressao(pos));

        try {

            int nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).printBitmap(format, imagem);

        } catch (DeviceException e) {
            e.printStackTrace();
            return -9999;
        }
        return 0;
    }

    public int IImprimeImagemMemoria(String caminhoImagem, PosicoesImpressao pos) {

        Format format = new Format();
        format.setParameter("align", getPosicaoImpressao(pos));

        // caminhoImagem is relative to the external storage directory. A missing path, a directory
        // or an undecodable file answers -9999.
        File cacheFile = new File(Environment.getExternalStorageDirectory(), caminhoImagem);
        if (!cacheFile.isFile()) {
            return -9999;
        }

        Bitmap b = BitmapFactory.decodeFile(cacheFile.getPath());
        if (b == null) {
            return -9999;
        }

        try {

            int nextPrintDevice = Conexao.getNextPrintDevice();
            ConSmartPOS.getPrinterDevice(nextPrintDevice).printBitmap(format, b);

        } catch (DeviceException e) {
            e.printStackTrace();
            return -9999;
        }

        return 0;

    }

    /**
     * Only param 3 is answered, and other values stay -126. A queryStatus of 0 maps to 7 and 1
     * maps to 5, while any other value is returned unmapped.
     */
    public int IStatusImpressora(int param) {
        int ret = -126;
        switch (param) {
            case 3: /* Papel */
                try {
                    int nextPrintDevice = Conexao.getNextPrintDevice();
                    ret = ConSmartPOS.getPrinterDevice(nextPrintDevice).queryStatus();
                } catch (DeviceException e) {
                    e.printStackTrace();
                    return -9999;
                }

                switch (ret) {
                    case 0:
                        ret = 7;
                        break;
                    case 1:
                        ret = 5;
                        break;
                }
                break;
        }
        return ret;
    }

    @Override
    public String getPosicaoImpressao(PosicoesImpressao pos) {
        switch (pos) {
            case POS_IMP_DIREITA:
                return "right";
            case POS_IMP_CENTRO:
                return "center";
        }

        return "left";
    }

}
