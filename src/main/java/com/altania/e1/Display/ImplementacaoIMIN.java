/*
 * Drives a customer-facing LCD through a shared LcdManager, implementing the generic display
 * contract. Five operations reach the hardware: showing an image, showing a QR code, drawing
 * colored text, initializing and resetting. The other overrides only log a warning and return the
 * failure value when they return anything. Every drawing path ends in sendBitmap, whether the
 * bitmap comes from the caller, a decoded file, a QR matrix turned into pixels, or the kept
 * 240x320 text canvas. Colored text builds up on that canvas across calls until IInicializaDisplay
 * recycles and drops it.
 */
package com.altania.e1.Display;

import lcd.LcdManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;

public class ImplementacaoIMIN extends DisplayGenerico {
    private static final String TAG = "DisplayImin_ANDROID";
    /**
     * Static, so every instance talks to the manager bound by the first constructor call.
     */
    private static LcdManager lcdImin;
    private static Context localContext;
    private static int resultado;
    /**
     * Text canvas created on first colored-text call and reused afterwards, so earlier text stays
     * visible under new text until IInicializaDisplay clears it.
     */
    private Bitmap bitmapTexto;
    private Bitmap decodedImage;

    /**
     * Return codes shared by every int-returning operation: -1 for failure, 0 for success.
     */
    private static int FALHA = -1;
    private static int SUCESSO = 0;

    /**
     * Binding happens once per process: after the first call sets localContext, later contexts are
     * ignored and the existing manager is kept.
     */
    public ImplementacaoIMIN(Context context) {
        if (localContext == null) {
            lcdImin = LcdManager.getInstance(context);

            localContext = context;
        }
    }

    /**
     * A null argument throws here, which IApresentaTextoColorido's catch turns into FALHA; "#FFF"
     * and "#1A2B3C" pass, while "FFF" and "#FFFF" fail.
     */
    private boolean ValidaHexadecimalColor(String str){
        // Verificar se o parâmetro hexa cor não está vazio

        if (str.isEmpty()){
            Log.e(TAG, "Par\u00e2metro hexadecimal vazio");
            return false;
        }

        // Verifica o padrão REGEX para determinar se o parâmetro passado é uma cor hexa válida
        String regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
        // matches requires the whole string to fit, so trailing characters are rejected.
        return str.matches(regex);
    }

    @Override
    public int IAbreConexaoDisplay() {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IAdicionaFormaPagamento(int tipoPagamento, String valor) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IApresentaImagemDisplay(Bitmap image) {
        try {
            boolean retorno;

            if(image != null){
                // The caller's bitmap is passed as is; any exception thrown by the manager is
                // caught below and reported as FALHA.
                lcdImin.sendBitmap(image);
                retorno = true;
            }
            else{
                Log.e(TAG, "Erro ao apresentar imagem no IMIN, bitmap nulo");
                retorno = false;
            }

            if (retorno == true)
                return SUCESSO;

        } catch (Exception erro) {
            Log.e(TAG, "Erro ao apresentar imagem(Bitmap): " + erro.getMessage());
        }
        return FALHA;
    }

    @Override
    public void IApresentaListaCompras(String codigo, String info) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
    }

    @Override
    public int IApresentaQRCode(String strQRCode, int eCanal, int tamanho, int correcaoErro) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The code is always encoded at a fixed 400x400 pixels; only WriterException is
            // caught, so other runtime exceptions from encode reach the caller.
            BitMatrix bitMatrix = multiFormatWriter.encode(strQRCode, BarcodeFormat.QR_CODE, 400, 400);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                // Pixels are row-major, so (x, y) lands at y*w + x; for w=400, point (5, 2) is
                // index 805.
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ?
                            Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Stride equals the width because the array holds exactly one row after another with
            // no padding.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            lcdImin.sendBitmap(bitmap);
            return SUCESSO;
        } catch (WriterException erro) {
            Log.e(TAG, "Erro ao apresentar imagem(Caminho): " + erro.getMessage());
        }
        return FALHA;
    }

    @Override
    public int IApresentaTexto(String strTexto, int eX, int eY, int tamanhoFonte) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IApresentaTextoColorido(String strTexto, int tipoFonte, int tamanhoFonte, int eY, int eX, String strCorHexa) {
        try {

            if (ValidaHexadecimalColor(strCorHexa) == true){
                // Short form is widened by doubling each hex digit, since parseColor accepts only
                // the long form; "#1aF" becomes "#11aaFF", and the '#' is left untouched because
                // it does not match the group.
                int cor = Color.parseColor(strCorHexa.length() == 4 ? strCorHexa.replaceAll("([A-Fa-f0-9])", "$1$1") : strCorHexa);

                if (bitmapTexto == null){
                    // The canvas has a fixed 240x320 size, and text drawn outside it is clipped.
                    bitmapTexto = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(bitmapTexto);
                Paint paint = new Paint();
                paint.setTextSize(tamanhoFonte);
                paint.setColor(cor);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

                // eY is the text baseline, so a small eY pushes glyphs above the top edge.
                canvas.drawText(strTexto, eX, eY, paint);
                // The whole canvas is sent, including every string drawn since the last
                // initialization.
                lcdImin.sendBitmap(bitmapTexto);
                return SUCESSO;
            }
            else{
                Log.e(TAG, "Par\u00e2metro hexadecimal fora do especificado");
                return FALHA;
            }


        } catch (Exception erro) {
            Log.e(TAG, "Erro ao apresentar Texto(Caminho): " + erro.getMessage());
        }
        return FALHA;



    }

    @Override
    public int ICarregaImagemDisplay(String arg, String arg_2, int arg_3, int arg_4) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IDesconectarDisplay() {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IInicializaDisplay() {
        try {
            boolean retorno;
            // The old canvas is recycled before dropping the reference, which frees its pixel
            // memory at once; the next colored-text call then starts from a blank canvas.
            if (bitmapTexto != null) {
                if (!bitmapTexto.isRecycled()) {
                    bitmapTexto.recycle();
                }
            }
            bitmapTexto = null;
            // Command code 4 is also the first step of the IReinicializaDisplay sequence.
            lcdImin.sendCommand(4);
            retorno = true;

            if (retorno == true)
                return resultado = SUCESSO;

        } catch (Exception e) {
            Log.e(TAG, "Erro ao Inicializar: " + e.getMessage());
        }

        return resultado = FALHA;
    }

    @Override
    public void IInicializaLayoutPagamento(String strNomeEste, String strSiteEste, String strSacEste) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
    }

    @Override
    public boolean IObtemConexao() {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return false;
    }

    @Override
    public int IObtemVersaoFirmware() {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IReinicializaDisplay() {
        try {
            boolean retorno;

            lcdImin.sendCommand(4);
            // A 100 ms pause separates each command; an interruption lands in the catch and yields
            // FALHA.
            Thread.sleep(100);
            lcdImin.sendCommand(3);
            Thread.sleep(100);
            lcdImin.sendCommand(2);
            retorno = true;

            if (retorno == true)
                return SUCESSO;

        } catch (Exception e) {
            Log.e(TAG, "Erro ao Reinicializar : " + e.getMessage());

        }

        return FALHA;
    }

    @Override
    public int SetModoInvertido(int arg) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(String imagePath) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(Bitmap image) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }

    @Override
    public int IApresentaImagemDisplay(String imagePath) {

        boolean retorno = false;
        // Cria um objeto File para o caminho especificado
        File file = new File(imagePath);

        // Verifica se o caminho existe e não é um diretório antes de carregar a imagem
        Log.i(TAG, "Par\u00e2metros : ApresentaImagem - GETPATH(" + file.getAbsolutePath() + ")");
        // isFile is false both for a missing path and for a directory, and either case returns
        // FALHA without decoding.
        if (file.isFile()) {
            try {
                // The decoded bitmap is kept in decodedImage and replaced on each call.
                decodedImage = BitmapFactory.decodeFile(file.getPath());
                lcdImin.sendBitmap(decodedImage);
                retorno = true;
            } catch (Exception erro) {
                Log.e(TAG, "Erro ao apresentar imagem(Caminho): " + erro.getMessage());
            }
        } else {
            Log.i(TAG, "Arquivo n\u00e3o existe no caminho especificado (" + file.getAbsolutePath() + ")");
            return FALHA;
        }
        if (retorno == true)
            return SUCESSO;
        return FALHA;
    }

    @Override
    public int IApresentaImagemDisplay(String arg, int arg_2, int arg_3, int arg_4) {
        Log.w(TAG, "Dispositivo n\u00e3o suporta esta fun\u00e7\u00e3o.");
        return FALHA;
    }
}
