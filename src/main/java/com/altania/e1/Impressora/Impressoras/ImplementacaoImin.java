/*
 * Prints through the Imin SDK for a given terminal id. Barcodes, PDF417 and QR codes are rendered
 * to bitmaps by the parent class and sent with printBitmap, while text and raw commands go as
 * bytes through Conexao. The constructor registers a text callback with the parent so that the
 * parent's text path reaches IImpressaoTexto here. The column counts read at construction,
 * together with stilo, decide how long each printed text segment can be.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Utilidades.ESCPOS;

import app.printer.PrinterManager;

import java.io.File;
import java.util.Arrays;

/**
 * ImplementacaoImin
 *
 * Esta classe implementa a impressão pela biblioteca da Imin
 *
 * Possui herança da Classe ImplementacaoAndroid
 *
 */
public class ImplementacaoImin extends ImplementacaoAndroid implements InterfaceImin{

    /**
     * Characters per segment for style 0 (A) and style 1 (B), read from the hardware table for
     * this printer id.
     */
    private int numColunaA;
    private int numColunaB;

    /**
     * Chooses the text width in IImpressaoTexto. It starts at 0, which uses numColunaA.
     */
    private int stilo;


    public ImplementacaoImin(int idImpressora,Conexao con, ImplementacaoTermica cprinttermica){

        super(idImpressora,con,cprinttermica);

        //Implementa a interface de Impressão de Texto Nativa do Pai.
        super.setImpTexto(new IIImpressaoTexto() {
            @Override
            public int IImpressaoTexto(String texto) {
                return ImplementacaoImin.this.IImpressaoTexto(texto);
            }
        });

        dsImpressora ds = new dsImpressora();
        numColunaA = ds.getIDHardwareImpressora(idImpressora).numColunaA;
        numColunaB = ds.getIDHardwareImpressora(idImpressora).numColunaB;
    }

    @Override
    public int IDirectIO(byte[] comando, int tamanho) {

        // Only the first tamanho bytes are sent, and a tamanho beyond the array length pads with
        // zero bytes. A positive byte count becomes 0, and anything else is returned unchanged.
        int res = con.Escrever(Arrays.copyOf(comando,tamanho));

        if(res > 0) {
            return 0;
        }else
            return res;
    }

    @Override
    public int IImpressaoCodigoBarras(int tipo, String codigo, int altura, int largura, int HRI) {
        Bitmap bmp = super.GetBarCodeBitmap(tipo, codigo,altura, largura);

        if(bmp == null){
            return -9999;
        }

        // The bitmap is printed as an image and followed by a paper feed. The method returns 0
        // once the bitmap exists.
        con.getConImin().getImin().printBitmap(bmp);
        con.getConImin().getImin().sendRawData(ESCPOS.AVANCA_PAPEL);
        return 0;

    }

    @Override
    public int IImpressaoPDF417(int colunas, int modulowidth, int ECCLevel, int height, int HRI, int Mode, String conteudo) {

        Bitmap bmp = super.GetPDF417Bitmap(colunas,modulowidth, ECCLevel, height, HRI, Mode,conteudo);

        if(bmp == null){
            return -9999;
        }

        con.getConImin().getImin().printBitmap(bmp);
        con.getConImin().getImin().sendRawData(ESCPOS.AVANCA_PAPEL);

        return 0;
    }

    @Override
    public int IImpressaoQRCode(String conteudo, int tamanho, int nivel) {

        Bitmap bmp = super.GetQRCodeBitmap(conteudo,tamanho, nivel);
        if(bmp == null){
            return -9999;
        }
        con.getConImin().getImin().printBitmap(bmp);
        con.getConImin().getImin().sendRawData(ESCPOS.AVANCA_PAPEL);
        return 0;
    }

    @Override
    public int IImpressaoTexto(String texto) {
        try{
            StringBuilder strb = new StringBuilder();
            // Each input line is cut into pieces of t characters, with ESC J between pieces and a
            // newline after the last one. For example, t = 32 and a 70-character line give pieces
            // of 32, 32 and 6 characters with two feeds between them. String.split drops trailing
            // empty strings, so trailing line breaks are lost, while an empty texto still yields
            // one newline.
            String[] str = texto.split("\\n");

            byte[] bt = null;

            int t = 0;

            if(getStilo() == 0){
                t = this.numColunaA;
            }else if(getStilo() == 1){
                //TODO Verificar se este padrão é o adequado para a Imin.
                t = this.numColunaB + 6;

            }else{
                t = this.numColunaA;
            }

            for(String s : str){
                for(int i = 0; i < s.length(); i+=t){
                    strb.append(s.substring(i, Math.min(i + t, s.length())));

                    if(i+t < s.length()){
                        // ESC J 8: avança o papel entre os trechos da mesma linha
                        strb.append("\u001bJ\b");
                    }
                }
                strb.append("\n");
            }
            // The text is encoded as cp850 and the raw write result is returned without mapping it
            // to 0. Any exception, such as from a null texto, gives -9999.
            bt = strb.toString().getBytes("cp850");
            return con.Escrever(bt);
        }catch(Exception e){
            e.printStackTrace();
            return -9999;
        }


    }

    @Override
    public int IImprimeBitmap(Bitmap bitmap) {
        // Remove o Alpha channel da imagem antes de imprimir.

        Bitmap bmp = removeAlpha(bitmap);

        // Printed with printColorChart after alpha is flattened to white. The method returns 0
        // whatever the outcome.
        con.getConImin().getImin().printColorChart(bmp);

        return 0;
    }

    @Override
    public int IImprimeImagemMemoria(String nomeArquivo) {
        int result = -9999;
        // nomeArquivo is resolved against the external storage root. A missing file or one that
        // cannot be decoded returns -9999.
        File sd = Environment.getExternalStorageDirectory();

        File image = new File(sd, nomeArquivo);

        if (!image.isFile())
            return result;

        Bitmap bmp = BitmapFactory.decodeFile(image.getPath());
        if (bmp == null)
            return result;
        con.getConImin().getImin().printBitmap(bmp);

        return 0;
    }

    @Override
    public int IStatusImpressora(int Param) {
        // M2-203 and M2-Pro return -401 for every Param. Param 2 maps USB status 3 to 3 and any
        // other status to 4, but the Swift gets -126. Param 3 maps 0 to 5, 8 to 6 and any other
        // status to 7. Any other Param returns -126.
        if (idImpressora == AndroidDevices.ID_M2_203 || idImpressora == AndroidDevices.ID_M2_PRO) {
            return -401;
        }
        else if(Param == 2 || Param == 3){
            if(idImpressora == AndroidDevices.ID_SWIFT && Param == 2) {
                return -126;
            }
            int result = con.getConImin().getImin().checkPrintStatus(PrinterManager.PrinterType.USB);
            if(Param == 2){
                if(result == 3){
                    return 3;
                }else{
                    return 4;
                }
            }else{
                if(result == 0){
                    return 5;
                }else if(result == 8){
                    return 6;
                }else{
                    return 7;
                }
            }
        }
        return -126;
    }

    public Bitmap removeAlpha(Bitmap originalBitmap) {
       // crie um novo bitmap a com o mesmo tamanho do original
        // Se o Alpha constatado remover o Alpha criando uma cor de fudo branca.
        if (originalBitmap.hasAlpha()) {
            Bitmap newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // crie um canvas como o novo bitmap
            Canvas canvas = new Canvas(newBitmap);
            //Preenche o novo bitmap com uma coloração branca
            canvas.drawColor(Color.WHITE);
            // Desenha o bitmap original na nova cor
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            // Retorna o novo bitmap
            return newBitmap;
        }
        //Case não possua nenhum Alpha retorna o bitmap original.
        return originalBitmap;


    }

    /**
     * IImpressaoTexto reads this value on each call, so a change applies to the next text printed.
     */
    public int getStilo() {

        return stilo;

    }

    public void setStilo(int stilo) {

        this.stilo = stilo;

    }
}
