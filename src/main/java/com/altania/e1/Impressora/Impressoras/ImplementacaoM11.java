/*
 * Prints on the M11 terminal, fixed to printer id 25, over two channels. Most output becomes
 * ESC/POS raster bytes via Utilidades.convertBitmapToESC and is written through Conexao. QR
 * printing, the drawer and status go through the printer service from con.getConM11(). Barcodes
 * are drawn locally with ZXing by GetBarCodeBitmap and createBarcode, while PDF417 and QR bitmaps
 * come from the parent. A RemoteException from the service is rethrown unchecked instead of being
 * returned as a code.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.RemoteException;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * ImplementacaoM11
 *
 * Esta classe implementa a biblioteca da Altania no terminal  M11
 *
 * Possui herança da Classe ImplementacaoAndroid
 *
 */
public class ImplementacaoM11 extends ImplementacaoAndroid implements InterfaceM11 {

    /**
     * Registers a text callback with the parent so that the parent's text path lands in this
     * class's IImpressaoTexto.
     */
    public ImplementacaoM11(Conexao con, ImplementacaoTermica printerTermic) {
        super(25, con, printerTermic);
        super.setImpTexto(new IIImpressaoTexto() {
            @Override
            public int IImpressaoTexto(String textoImp) {
                return ImplementacaoM11.this.IImpressaoTexto(textoImp);
            }
        });
    }

    @Override
    public Bitmap GetBarCodeBitmap(int codigo_tipo, String codigo, int altura, int largura) {
        BarcodeFormat format = null;
        Bitmap bitMap = null;

        // No Code128 os dois primeiros caracteres (identificador) são removidos do conteúdo.
        String codigo_final = codigo;
        // Types 0 to 8 map to ZXing formats. Any other type returns null, which the printing
        // callers turn into -9999.
        switch (codigo_tipo) {
            case 0:
                format = BarcodeFormat.UPC_A;
                break;
            case 1:
                format = BarcodeFormat.UPC_E;
                break;
            case 2:
                format = BarcodeFormat.EAN_13;
                break;
            case 3:
                format = BarcodeFormat.EAN_8;
                break;
            case 4:
                format = BarcodeFormat.CODE_39;
                break;
            case 5:
                format = BarcodeFormat.ITF;
                break;
            case 6:
                format = BarcodeFormat.CODABAR;
                break;
            case 7:
                format = BarcodeFormat.CODE_93;
                break;
            case 8:
                format = BarcodeFormat.CODE_128;
                // Content of two characters or fewer is encoded unchanged.
                if(codigo.length() > 2){
                    codigo_final = codigo.substring(2);
                }
                break;
            default:
                return null;
        }

        // The requested width is largura times 134 pixels, so largura 2 asks for 268. altura is
        // used directly as the pixel height.
        int width = largura * 134;

        try {
            bitMap = createBarcode(codigo_final, format, width, altura, new EnumMap<EncodeHintType,Object>(EncodeHintType.class));
        } catch (WriterException e) {
            // An encoding failure is logged and leaves bitMap null.
            e.printStackTrace();
        }

        return bitMap;
    }

    @Override
    public int IAbreGavetaAltania() {
        try {
            // The value returned by openDrawer is ignored, so the method returns 0 whenever no
            // RemoteException occurs.
            con.getConM11().getPrinterService().openDrawer();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return 0;
    }

    @Override
    public int IDirectIO(byte[] comando, int tamanho) {

        // Sends the first tamanho bytes, zero-padded if tamanho exceeds the array, and reports a
        // positive count as 0.
        int res = con.Escrever(Arrays.copyOf(comando, tamanho));

        if (res > 0) {
            return 0;
        } else
            return res;
    }

    @Override
    public int IImpressaoCodigoBarras(int tipo, String codigo, int altura, int Largura, int HRI) {
        Bitmap bmp = GetBarCodeBitmap(tipo, codigo, altura, Largura);

        if(bmp == null){
            return -9999;
        }
        // Write failures after conversion are caught and logged, and 0 is still returned.
        byte[] bytes = Utilidades.convertBitmapToESC(bmp);
        try {
            con.Escrever(bytes);
            con.Escrever(ESCPOS.AVANCA_PAPEL);
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int IImpressaoPDF417(int col, int ralt, int ECCLevel, int Largura, int cut, int HRI, String conteudo) {
        // Arguments reach the parent renderer in the order they arrive.
        Bitmap Bmp = super.GetPDF417Bitmap(col, ralt, ECCLevel, Largura, cut, HRI, conteudo);

        if(Bmp == null){
            return -9999;
        }

        try {
            byte[] bytes = Utilidades.convertBitmapToESC(Bmp);
            con.Escrever(bytes);
            con.Escrever(ESCPOS.AVANCA_PAPEL);
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int IImpressaoQRCode(String conteudo, int tamanho, int nivel) {
        Bitmap BitMap = GetQRCodeBitmap(conteudo, tamanho, nivel);
        if (BitMap == null)
            return -9999;
        try{
            // The QR bitmap goes through the printer service, while the paper feed after it goes
            // through Conexao.
            con.getConM11().getPrinterService().printBitmap(BitMap,1,1);
            con.Escrever(ESCPOS.AVANCA_PAPEL);
        }catch (RemoteException e){
            throw new RuntimeException(e);
        }

        return 0;
    }

    @Override
    public int IImpressaoTexto(String textoImp) {
        // ESC t 3 selects character table 3 (PC860) to match the CP860 bytes. If CP860 encoding
        // fails, texto stays empty and only these 3 bytes are sent.
        byte[] comando = new byte[]{ESCPOS.ESC, 0x74, 0x03};
        byte[] texto = new byte[0];
        try {
            texto = textoImp.getBytes("CP860");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] buff = new byte[texto.length + 3];
        System.arraycopy(comando, 0, buff, 0, 3);
        System.arraycopy(texto, 0, buff, 3, texto.length);

        // The return excludes the 3 prefix bytes, so sending "ABC" writes 6 bytes and returns 3. A
        // write of 3 or fewer bytes means no text went out and gives -176. Negative results pass
        // through unchanged.
        int res = con.Escrever(buff);
        if (res < 0)
            return res;
        else {
            if (res <= 3)
                return -176;
            else
                return (res - 3);
        }
    }

    @Override
    public int IImprimeBitmap(Bitmap bitmap) {
        // Se a imagem possuir Alpha channel deve ser removido para a Impressora
        Bitmap bmp = removeAlpha(bitmap);
        byte[] bytes = Utilidades.convertBitmapToESC(bmp);
        // The write result is not checked, and 0 is returned.
        con.Escrever(bytes);

        return 0;
    }

    @Override
    public int IImprimeImagemMemoria(String nomeArquivo) {
        int result = -9999;
        File sd = Environment.getExternalStorageDirectory();

        File image = new File(sd, nomeArquivo);

        if (!image.isFile())
            return result;

        Bitmap bmp = BitmapFactory.decodeFile(image.getPath());
        if (bmp == null)
            return result;
        // Goes through IImprimeBitmap so that alpha is flattened before conversion.
        IImprimeBitmap(bmp);
        return 0;
    }

    @Override
    public int IStatusImpressora(int Param) {
        try {
            // Param 1 calls openDrawer and maps a nonzero result to 2 and zero to 1. Param 3 maps
            // printer status 0 to 5 and any other status to 7. Any other Param gives -126.
            if (Param == 1) {
                return con.getConM11().getPrinterService().openDrawer() != 0 ? 2 : 1;
            } else if (Param == 3) {
                return con.getConM11().getPrinterService().getPrinterStatus() == 0 ? 5 : 7;
            } else
                return -126;
        }catch(RemoteException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * The bitmap takes its size from the returned matrix rather than from largura and altura. Each
     * module becomes an opaque black or white pixel, so the result has no transparency.
     */
    public Bitmap createBarcode(String contents, BarcodeFormat format, int largura, int altura, Map<EncodeHintType, Object> hints) throws WriterException {
        BitMatrix result = new MultiFormatWriter().encode(contents, format, largura, altura, hints);

        int width = result.getWidth();
        int height = result.getHeight();

        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap1.setPixel(x, y, result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap1;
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
}
