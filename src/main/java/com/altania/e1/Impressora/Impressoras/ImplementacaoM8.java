/*
 * Drives a printer through Conexao: text and raw bytes go out with con.Escrever, while barcodes,
 * PDF417, QR codes and images are first rendered to a Bitmap by the inherited ImplementacaoAndroid
 * helpers. Those bitmaps go to the printer manager from con.getConM8() together with an integer
 * alignment. The constructor registers a hook so that text printed by the base class goes through
 * this class's CP860 text path. The cash drawer is opened and queried by writing and reading sysfs
 * files rather than through the connection.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.IPosicaoImpressao;
import com.altania.e1.Impressora.Config.PosicoesImpressao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class ImplementacaoM8 extends ImplementacaoAndroid implements InterfaceM8, IPosicaoImpressao {

    /**
     * Passes 12 to the base constructor unchanged and gives the base class a text hook that calls
     * IImpressaoTexto of this instance.
     */
    public ImplementacaoM8(Conexao con, ImplementacaoTermica obj) {
        super(12, con, obj);
        super.setImpTexto(new IIImpressaoTexto() {
            public int IImpressaoTexto(String dados) {
                return ImplementacaoM8.this.IImpressaoTexto(dados);
            }
        });
    }

    /**
     * Answers 0 even when the sysfs writes fail, since writeString only prints its IOException.
     */
    public int IAbreGaveta(int tp, int ti, int ta) {
        openCashDrawer();
        return 0;
    }

    public int IAbreGavetaAltania() {
        openCashDrawer();
        return 0;
    }

    /**
     * Sends the first tamanho bytes; Arrays.copyOf pads with zero bytes when tamanho exceeds
     * dados.length and throws on a negative tamanho. A positive byte count becomes 0, while zero
     * or a negative error code from Escrever is returned as is.
     */
    public int IDirectIO(byte[] dados, int tamanho) {
        int ret = con.Escrever(Arrays.copyOf(dados, tamanho));
        if (ret > 0) {
            ret = 0;
        }
        return ret;
    }

    public int IImpressaoCodigoBarras(int tipo, String codigo, int tipoQRCode, int alturaQRCode, int PosicaoHRI, PosicoesImpressao pos) {

        Map parameters = new HashMap();
        // getPosicaoImpressao yields "2", "0" or "1", parsed back to the integer the printer
        // manager reads under key_attributes_align.
        parameters.put("key_attributes_align", Integer.parseInt(getPosicaoImpressao(pos)));

        Bitmap bb = super.GetBarCodeBitmap(tipo, codigo, tipoQRCode, alturaQRCode);
        // A null bitmap answers -9999 before anything reaches the printer.
        if (bb == null) {
            return -9999;
        }

        con.getConM8().getPrinterManager().printBitmap(bb, parameters);
        // The barcode, PDF417 and QR paths send ESCPOS.AVANCA_PAPEL as raw data after the bitmap;
        // the two image methods do not.
        con.getConM8().getPrinterManager().sendRAWData(ESCPOS.AVANCA_PAPEL);

        return 0;
    }

    public int IImpressaoPDF417(int col, int lin, int tamCol, int codWidth, int codHeight, int nLinhasErro, String codigo,
                                PosicoesImpressao pos) {

        Map parameters = new HashMap();
        parameters.put("key_attributes_align", Integer.parseInt(getPosicaoImpressao(pos)));

        Bitmap bb = super.GetPDF417Bitmap(col, lin, tamCol, codWidth, codHeight, nLinhasErro, codigo);
        if (bb == null) {
            return -9999;
        }

        con.getConM8().getPrinterManager().printBitmap(bb, parameters);
        con.getConM8().getPrinterManager().sendRAWData(ESCPOS.AVANCA_PAPEL);

        return 0;
    }

    public int IImpressaoQRCode(String codigo, int tamanho, int nivelCorrecao, PosicoesImpressao pos) {

        Map parameters = new HashMap();
        parameters.put("key_attributes_align", Integer.parseInt(getPosicaoImpressao(pos)));

        Bitmap b = super.GetQRCodeBitmap(codigo, tamanho, nivelCorrecao);
        if (b == null) {
            return -9999;
        }

        con.getConM8().getPrinterManager().printBitmap(b, parameters);
        con.getConM8().getPrinterManager().sendRAWData(ESCPOS.AVANCA_PAPEL);

        return 0;
    }

    public int IImpressaoTexto(String texto) {

        // ESC t with n=3, the ESC/POS character code table command, goes before the text so that
        // the printer decodes the CP860 bytes that follow.
        byte[] eos = {27, 't', 0x03};

        byte[] b = new byte[0];
        // If CP860 is unsupported, b stays empty and only the three prefix bytes are sent, which
        // ends in -176 below.
        try {
            b = texto.getBytes("CP860");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        byte[] concat = new byte[b.length + eos.length];
        System.arraycopy(eos, 0, concat, 0, eos.length);
        System.arraycopy(b, 0, concat, eos.length, b.length);

        int ret = con.Escrever(concat);
        // Negative codes pass through. A count of three or less means none of the text went out,
        // so an empty string also answers -176. Otherwise the prefix is subtracted: "abc" writes 6
        // bytes and returns 3.
        if (ret < 0) {
            return ret;
        } else if (ret <= eos.length) {
            return -176;
        }
        return ret - eos.length;
    }

    @Override
    public int IImprimeBitmap(Bitmap imagem, PosicoesImpressao pos) {
        Map parameters = new HashMap();
        parameters.put("key_attributes_align", Integer.parseInt(getPosicaoImpressao(pos)));

        con.getConM8().getPrinterManager().printBitmap(imagem, parameters);

        return 0;
    }

    public int IImprimeImagemMemoria(String caminhoImagem, PosicoesImpressao pos) {

        Map parameters = new HashMap();
        parameters.put("key_attributes_align", Integer.parseInt(getPosicaoImpressao(pos)));

        // caminhoImagem is resolved relative to the external storage directory. A missing path, a
        // directory or a file BitmapFactory cannot decode answers -9999.
        File cacheFile = new File(Environment.getExternalStorageDirectory(), caminhoImagem);
        if (!cacheFile.isFile()) {
            return -9999;
        }

        Bitmap b = BitmapFactory.decodeFile(cacheFile.getPath());
        if (b == null) {
            return -9999;
        }
        con.getConM8().getPrinterManager().printBitmap(b, parameters);

        return 0;
    }

    /**
     * Only param 1 (drawer) and param 3 (paper) are answered; any other value stays -126. A drawer
     * value of 0 gives 1 and anything else gives 2, so a failed read reports 2. Paper present
     * gives 5, and absent paper gives 7.
     */
    public int IStatusImpressora(int param) {
        int ret = -126;
        switch (param) {
            case 1: /* Gaveta */
                ret = queryCashDrawer() != 0 ? 2 : 1;
                break;
            case 3: /* Papel */
                ret = con.getConM8().getPrinterManager().printerPaper() ? 5 : 7;
                break;
        }
        return ret;
    }

    @Override
    public String getPosicaoImpressao(PosicoesImpressao pos) {
        switch (pos) {
            case POS_IMP_DIREITA:
                return String.valueOf(2);
            case POS_IMP_CENTRO:
                return String.valueOf(0);
        }

        return String.valueOf(1);
    }

    /**
     * Pulses the drawer by writing 1, waiting 100 ms, then writing 0. An interrupted sleep is only
     * printed, and the 0 is still written.
     */
    private void openCashDrawer() {
        writeString("/sys/devices/platform/battery/cash_box_open", "1");

        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        writeString("/sys/devices/platform/battery/cash_box_open", "0");
    }

    /**
     * Returns the first integer in the sysfs state file. If the file is missing or holds no
     * integer, the exception is printed and 1 is returned.
     */
    private int queryCashDrawer() {
        int resultado = 1;

        try (Scanner s = new Scanner(new File("/sys/devices/platform/battery/cash_box_on_and_off"))) {
            resultado = s.nextInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * Overwrites the file with msg. IOExceptions are printed and swallowed, so callers never learn
     * of a failed write.
     */
    private void writeString(String file, String msg) {
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(msg);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
