/*
 * Drives a 320×240 LCD through the remote printer service held by ConM11, turning text, QR codes
 * and image files into bitmaps and sending them to the device. Each drawing method builds its
 * bitmap on the calling thread, then submits a Callable to a single-thread executor and blocks on
 * future.get(). Device calls therefore run one at a time, and every public method returns
 * synchronously, mapping a device result of 0 to 0 and anything else, or any caught failure, to
 * -1. IAbreConexaoDisplay opens the connection and recreates the executor if needed;
 * IDesconectarDisplay closes the connection and shuts the executor down. Methods the device lacks
 * only log a warning.
 */
package com.altania.e1.Display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.util.Log;

import com.altania.e1.Comunicacao.ConM11;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import util.ColorPair;

public class ImplementacaoM11 extends DisplayGenerico {

    /**
     * Static, so it is shared by every instance; only the first constructor call sets it, and
     * later activities are ignored.
     */
    private static Activity mActivity;
    private final static String TAG = "DisplayM11_ANDROID";

    /**
     * Any modoDisplay above this value selects white-on-black drawing in getColorsForMode; zero or
     * a negative value keeps black-on-white.
     */
    private static final int MODO_NORMAL = 0;
    /**
     * Target size in pixels for text bitmaps and for images that are scaled from files or uploaded
     * with setLcdLogo.
     */
    private static final int LARGURA_DISPLAY = 320;
    private static final int ALTURA_DISPLAY = 240;

    private final ConM11 conM11 = new ConM11();
    private int modoDisplay = MODO_NORMAL;
    /**
     * Single worker thread that serialises all device calls; it is not final because
     * IAbreConexaoDisplay replaces it after IDesconectarDisplay has shut it down.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Drawing target reused across IApresentaTexto calls; IInicializaDisplay recycles it and sets
     * it to null so the next text call allocates a fresh one.
     */
    private Bitmap bitmapTexto;
    /**
     * Holds the last image decoded by IApresentaImagemDisplay(String); each call overwrites it,
     * with null when decoding fails.
     */
    private Bitmap decodedImage;

    /**
     * Retorna o par de cores (fundo, texto) de acordo com o modo do display
     */
    private ColorPair getColorsForMode() {
        // Example: modoDisplay = 1 gives fundo 0xFF000000 (opaque black) and texto 0xFFFFFFFF
        // (opaque white); 0 or a negative value gives the reverse.
        int fundo = (modoDisplay > MODO_NORMAL) ? 0xFF000000 : 0xFFFFFFFF;
        int texto = (modoDisplay > MODO_NORMAL) ? 0xFFFFFFFF : 0xFF000000;
        return new ColorPair(fundo, texto);
    }

    /**
     * Construtor que Inicializa a Implementação em E1 com a Atividade
     * Com a atividade é possível usar o contexto e fazer a conexão em outras funções.
     */
    public ImplementacaoM11(Activity activity) {
        // Keeps the first activity ever passed, because the field is static; an instance built
        // later with another activity still hands the first one to conM11.abrir.
        if (mActivity == null) {
            mActivity = activity;
        }
    }

    @Override
    public int IAbreConexaoDisplay() {
        // After IDesconectarDisplay the old executor rejects new tasks, so a fresh one is created
        // before reconnecting; without this every later submit would throw, and each drawing call
        // would return -1.
        if (singleThreadExecutor.isShutdown()) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return conM11.abrir(mActivity);
    }

    /**
     * Not supported on this device: it only logs a warning and returns -1 without touching the
     * connection or the executor.
     */
    @Override
    public int IAdicionaFormaPagamento(int iValor, String sForma) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    @Override
    public int IApresentaImagemDisplay(Bitmap IMAGEM) {
        if (IMAGEM == null) {
            Log.e(TAG, "Erro na apresentação de imagem M11. Bitmap nulo");
            return -1;
        }

        // The image is converted at its source size; unlike the file-based overload, nothing
        // scales it to 320×240 first.
        Bitmap finalImage = toBlackAndWhite(IMAGEM);

        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    // Command 0 is sent first, and the bitmap goes out only when that command
                    // returns 0; otherwise the nonzero result is passed on and becomes -1 below.
                    int resultado = conM11.getPrinterService().sendLcdCommand(0);
                    return (resultado == 0) ? conM11.getPrinterService().showLcdBitmap(finalImage) : resultado;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };

        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            // get() blocks the caller until the worker finishes; interruption, an exception thrown
            // inside the task, or a rejected submit after shutdown all land in the catch and give
            // -1.
            return (future.get() == 0) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void IApresentaListaCompras(String sCompra, String sPagamento) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
    }

    /**
     * The QR code is encoded with ZXing on the calling thread and sent with the same
     * command-0-then-showLcdBitmap sequence as the image methods. A WriterException from the
     * encoder is rethrown unchecked, so in that case this method throws instead of returning -1.
     */
    @Override
    public int IApresentaQRCode(String sDado, int iTipo, int iVersao, int iAcuracia) {
        // This is the size requested from the encoder; the loop below reads the matrix dimensions
        // back rather than assuming these constants.
        final int LARGURA = 320; // Largura do Display LCD
        final int ALTURA = 240; // Altura do Display LCD
        // Gera a matriz de bits do código QR
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix;
        try {
            matrix = writer.encode(sDado, BarcodeFormat.QR_CODE, LARGURA, ALTURA);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }

        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];

        // Converte a matriz de bits para um array de pixels
        for (int y = 0; y < h; y++) {
            // The layout is row-major: pixel (x, y) sits at index y * w + x. For example, in a
            // 320-wide matrix, (x=5, y=2) maps to 645, which matches the stride w passed to
            // setPixels.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // Cria o bitmap a partir do array de pixels
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        // Envia o bitmap para o display e aguarda o resultado
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    int resultado = conM11.getPrinterService().sendLcdCommand(0);
                    // The QR bitmap is sent as built, without toBlackAndWhite, because the loop
                    // above already wrote only Color.BLACK and Color.WHITE.
                    return (resultado == 0) ? conM11.getPrinterService().showLcdBitmap(bitmap) : resultado;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };

        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            return (future.get() == 0) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Each range check returns -1 before anything is drawn or sent, so an out-of-range value
     * leaves both the display and bitmapTexto untouched.
     */
    @Override
    public int IApresentaTexto(String sTexto, int iFonte, int iLinha, int iVelocidade) {
        // Validação dos parâmetros de entrada
        if (iFonte < 0 || iFonte > 40) {
            Log.e(TAG, "tamanho deve estar entre 0 e 40. Valor recebido: " + iFonte);
            return -1;// Limite inferior e superior do tamanho da fonte
        }

        // iVelocidade is used as the horizontal position: 0..50 times 5 below gives an x of 0 to
        // 250 pixels.
        if (iVelocidade < 0 || iVelocidade > 50) {
            Log.e(TAG, "posX deve estar entre 0 e 50. Valor recebido: " + iVelocidade);
            return -1;
        }

        // iLinha is the vertical position: 0..50 times 3.5 below gives a top offset of 0 to 175
        // pixels.
        if (iLinha < 0 || iLinha > 50) {
            Log.e(TAG, "posY deve estar entre 0 e 50. Valor recebido: " + iLinha);
            return -1;
        }

        // Configuração do bitmap e canvas

        // Se o bitmapTexto não existir, cria um novo
        if (bitmapTexto == null) {
            // The bitmap is allocated once at display size, and later calls draw over it, which is
            // why the background is repainted below.
            bitmapTexto = Bitmap.createBitmap(LARGURA_DISPLAY, ALTURA_DISPLAY, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmapTexto);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Configurações de cor baseadas no modo do display
        ColorPair colorPair = getColorsForMode();
        int bgColor = (Integer) colorPair.fundo;
        int textColor = (Integer) colorPair.texto;

        // Filling the whole bitmap erases the text from earlier calls, so each call shows only its
        // own string.
        canvas.drawColor(bgColor);
        paint.setColor(textColor);
        // The pixel size grows linearly with iFonte: 0 gives 20 px and 40 gives 100 px; for
        // example, iFonte 5 gives (5 + 10) * 2 = 30 px.
        paint.setTextSize((iFonte + 10) * 2);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Ajuste do posicionamento do texto
        float x = iVelocidade * 5; // Multiplicador para aumentar o alcance do posicionamento horizontal
        // drawText takes the baseline, and ascent is negative, so subtracting it puts the top of
        // the glyphs at iLinha * 3.5. For example, iLinha 10 with an ascent of -28 gives y = 35 +
        // 28 = 63. Text running past the canvas edge is clipped, not wrapped.
        float y = iLinha * 3.5f - paint.getFontMetrics().ascent; // Multiplicador para aumentar o alcance do posicionamento vertical

        // Desenha o texto com as configurações atualizadas
        canvas.drawText(sTexto, x, y, paint);

        // Converte o bitmap para preto e branco
        Bitmap bwBitmap = toBlackAndWhite(bitmapTexto);

        // Tarefa assíncrona para apresentar o bitmap na tela
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer resultado;
                try {
                    // bwBitmap is a separate converted copy, so bitmapTexto stays in colour for
                    // the next call, while only the black-and-white copy reaches the device.
                    resultado = conM11.getPrinterService().sendLcdCommand(0);
                    if (resultado == 0) {
                        resultado = conM11.getPrinterService().showLcdBitmap(bwBitmap);
                    }
                } catch (RemoteException remoteException) {
                    Log.e(TAG, "Erro no serviço da display", remoteException);
                    resultado = -1;
                }
                return resultado;
            }
        };

        // Executa a tarefa e captura o resultado
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            return (future.get() == 0) ? 0 : -1;
        } catch (InterruptedException interruptedException) {
            // Sets the interrupt flag again, because get() cleared it when throwing; callers up
            // the stack can then still see the interruption.
            Thread.currentThread().interrupt();
            Log.e(TAG, "Tarefa (Apresenta Texto M11) interrompida", interruptedException);
            return -1;
        } catch (ExecutionException | RejectedExecutionException executionException) {
            Log.e(TAG, "Erro durante execução da tarefa (Apresenta Texto M11)", executionException);
            return -1;
        }
    }

    @Override
    public int IApresentaTextoColorido(String sTexto, int iLinha, int iFonte, int iVelocidade, int iAlinhamento, String sCor) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    @Override
    public int ICarregaImagemDisplay(String sCaminhoImagem, String sCaminhoArquivo, int iNumImagem, int iTempoApresentacao) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    @Override
    public int IDesconectarDisplay() {
        // The connection is closed before shutdown. Shutdown lets an already queued task finish
        // but makes later submits throw, so drawing calls return -1 until IAbreConexaoDisplay runs
        // again.
        int resultado = conM11.fechar();
        singleThreadExecutor.shutdown();
        return resultado;
    }

    @Override
    public int IInicializaDisplay() {
        // Limpa o bitmapTexto se necessário
        if (bitmapTexto != null && !bitmapTexto.isRecycled()) {
            bitmapTexto.recycle();
        }
        // Recycling frees the pixel memory now, and a recycled bitmap cannot be drawn on; setting
        // the field to null is what makes IApresentaTexto allocate a new one.
        bitmapTexto = null;

        // Tarefa assíncrona para inicializar o display
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() {
                int resultado;
                try {
                    resultado = conM11.getPrinterService().sendLcdCommand(0);
                    // Command 3 is sent only when command 0 returned 0; otherwise the nonzero
                    // result of command 0 is returned.
                    if (resultado == 0) {
                        resultado = conM11.getPrinterService().sendLcdCommand(3);
                    }
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                    resultado = -1;
                }
                return resultado;
            }
        };

        // Executa a tarefa assíncrona
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            return (future.get() == 0) ? 0 : -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
    }


    @Override
    public void IInicializaLayoutPagamento(String sTitulo, String sSimbolo, String sTotal) {
        // Informa que a função não é suportada
        Log.w(TAG, "Dispositivo não suporta esta função.");
    }

    @Override
    public boolean IObtemConexao() {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return false;
    }

    @Override
    public int IObtemVersaoFirmware() {
        // Informa que a função não é suportada
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }

    @Override
    public int IReinicializaDisplay() {
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() {
                try {
                    // The results of commands 3 and 2 are ignored, and only the result of command
                    // 1 decides the return value. The 100 ms sleeps space the three commands
                    // apart, and an interrupt during either sleep ends the sequence with -1.
                    conM11.getPrinterService().sendLcdCommand(3);
                    Thread.sleep(100);
                    conM11.getPrinterService().sendLcdCommand(2);
                    Thread.sleep(100);
                    return conM11.getPrinterService().sendLcdCommand(1);
                } catch (RemoteException | InterruptedException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        };

        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            return (future.get() == 0) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int SetModoInvertido(int iNumColuna) {
        // The value is stored as given and takes effect at the next IApresentaTexto; nothing is
        // redrawn now. The return is the stored value, not a status code.
        this.modoDisplay = iNumColuna;
        Log.d(TAG, "Modo de display alterado para: " + (iNumColuna == 0 ? "NORMAL" : "INVERTIDO") + " (" + iNumColuna + ")");
        return modoDisplay;
    }

    /**
     * Same effect as SetModoInvertido, without logging or a return value.
     */
    public void setModoDisplay(int modo){
        modoDisplay = modo;
    }

    /**
     * Returns a new bitmap of the same size in which each visible pixel is thresholded to black or
     * white by weighted luminance and keeps its alpha; the source bitmap is only read.
     */
    public Bitmap toBlackAndWhite(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bwBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Loop através de cada pixel
        for (int x = 0; x < height; x++) {
            // The outer index x walks rows (0 to height - 1) and y walks columns, so getPixel(y,
            // x) reads column y of row x; swapping the bounds would go out of range on non-square
            // bitmaps.
            for (int y = 0; y < width; y++) {
                int pixel = src.getPixel(y, x);
                // Fully transparent pixels stay transparent instead of being thresholded, so their
                // RGB values never decide black or white.
                int alpha = Color.alpha(pixel); // Obtém o valor alpha (transparência)

                // Se o pixel for completamente transparente, deixe-o transparente
                if (alpha == 0) {
                    bwBitmap.setPixel(y, x, Color.TRANSPARENT); // Mantém a transparência
                } else {
                    // Caso contrário, aplica a conversão para preto e branco
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    // Example: pure red (255, 0, 0) gives 0.3 * 255 = 76.5, truncated to 76, which
                    // is below 128 and becomes black; pure green gives 0.59 * 255 = 150.45, so
                    // 150, which becomes white. Only the RGB of the chosen colour is used, so a
                    // half-transparent pixel stays half-transparent.
                    int blue = Color.blue(pixel);

                    // Calcula a luminância do pixel
                    int gray = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

                    // Se a luminância for menor que 128, o pixel será preto; caso contrário, branco
                    int newColor = (gray < 128) ? Color.BLACK : Color.WHITE;

                    // Define a cor no bitmap em preto e branco mantendo o alpha
                    bwBitmap.setPixel(y, x, Color.argb(alpha, Color.red(newColor), Color.green(newColor), Color.blue(newColor)));
                }
            }
        }
        return bwBitmap;
    }


    @Override
    public int ICarregaImagemDisplay(String sCaminhoArquivo) {
        // The path is checked with isFile, so a directory or a missing path returns -1 before any
        // decoding.
        File file = new File(sCaminhoArquivo);
        Log.i(TAG, "Parâmetros : ApresentaLogoDisplay - GETPATH(" + file.getAbsolutePath() +")");
        if (!file.isFile()) {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getAbsolutePath() +")");
            return -1;
        }

        // decodeFile returns null for a file it cannot decode, which leads to the "Bitmap Nulo"
        // branch and -1.
        final Bitmap aux = BitmapFactory.decodeFile(file.getPath());

        if (aux != null) {
            // The image is stretched to 320×240 whatever the source aspect ratio, then copied as
            // an immutable RGB_565 bitmap, which drops alpha. It goes to setLcdLogo without the
            // black-and-white conversion.
            final Bitmap IMAGEM = Bitmap.createScaledBitmap(aux, LARGURA_DISPLAY, ALTURA_DISPLAY, true).copy(Bitmap.Config.RGB_565, false);
            Callable<Integer> tarefa = new Callable<Integer>() {
                @Override
                public Integer call() {
                    long tempoInicio = System.currentTimeMillis();
                    // Flag shared with the logging thread; the finally block below clears it, so
                    // that thread stops even when setLcdLogo throws.
                    AtomicBoolean carregando = new AtomicBoolean(true);

                    // Thread que imprime "Enviando imagem para LCD" até a execução terminar
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] pontos = {".  ", ".. ", "..."};
                            int i = 0;
                            // The loop rechecks the flag only after each 500 ms sleep, so "Envio
                            // finalizado!" can appear up to about half a second after the upload
                            // returns.
                            while (carregando.get()) {
                                Log.i("LCD_LOADING", "Enviando imagem para LCD" + pontos[i % 3]);
                                try {
                                    Thread.sleep(500 ); // Pequena pausa para evitar loop infinito rápido demais
                                } catch (InterruptedException ignored) {}
                                i++;
                            }
                            Log.i("LCD_LOADING", "Envio finalizado!");
                        }
                    }).start();

                    int resultado;
                    try {
                        Log.i(TAG, "Chamando setLcdLogo...");
                        // Unlike the showLcdBitmap paths, no command 0 is sent before this call.
                        resultado = conM11.getPrinterService().setLcdLogo(IMAGEM);
                        Log.i(TAG, "Retorno setLcdLogo: " + resultado);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        resultado = -1;
                    } finally {
                        carregando.set(false); // Parar de imprimir "Enviando imagem para LCD"
                        long tempoFim = System.currentTimeMillis();
                        Log.i(TAG, "Tempo total: " + (tempoFim - tempoInicio) + " ms");
                    }

                    return resultado;
                }
            };
            try {
                Future<Integer> future = singleThreadExecutor.submit(tarefa);
                return (future.get() == 0) ? 0 : -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.i(TAG, "Bitmap Nulo");
            return -1;
        }
    }

    @Override
    public int IApresentaImagemDisplay(String sCaminhoArquivo) {
        File file = new File(sCaminhoArquivo);
        Log.i(TAG, "Parâmetros : ApresentaImagemDisplay - GETPATH(" + file.getAbsolutePath() +")");
        if (!file.isFile()) {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getAbsolutePath() +")");
            return -1;
        }

        // Stored in a field, so the full-size decoded image stays referenced until the next call
        // replaces it.
        decodedImage = BitmapFactory.decodeFile(file.getPath());

        if (decodedImage != null) {
            // Scaling before conversion keeps the threshold loop at 320 × 240 = 76,800 pixels,
            // whatever the file's resolution.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedImage, LARGURA_DISPLAY, ALTURA_DISPLAY, true);
            Bitmap finalImage = toBlackAndWhite(scaledBitmap);
            Callable<Integer> tarefa = new Callable<Integer>() {
                @Override
                public Integer call() {
                    try {
                        int resultado = conM11.getPrinterService().sendLcdCommand(0);
                        return (resultado == 0) ? conM11.getPrinterService().showLcdBitmap(finalImage) : resultado;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return -1;
                    }
                }
            };
            try {
                Future<Integer> future = singleThreadExecutor.submit(tarefa);
                return (future.get() == 0) ? 0 : -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            Log.i(TAG, "Bitmap Nulo");
            return -1;
        }
    }

    /**
     * Same setLcdLogo upload as the file-based overload, but it takes the bitmap directly; a null
     * bitmap returns -1 before anything is scheduled.
     */
    @Override
    public int ICarregaImagemDisplay(Bitmap iImagem) {
        if (iImagem == null) {
            Log.e(TAG, "Erro na apresentação de imagem M11. Bitmap nulo");
            return -1;
        }
        final Bitmap resizedBitmap = Bitmap.createScaledBitmap(iImagem, LARGURA_DISPLAY, ALTURA_DISPLAY, true);
        // copy with false gives an immutable RGB_565 bitmap without alpha, and this is what
        // setLcdLogo receives.
        final Bitmap IMAGEM = resizedBitmap.copy(Bitmap.Config.RGB_565, false);
        Callable<Integer> tarefa = new Callable<Integer>() {
            @Override
            public Integer call() {
                long tempoInicio = System.currentTimeMillis();
                AtomicBoolean carregando = new AtomicBoolean(true);

                // Thread que imprime "Enviando imagem para LCD" até a execução terminar
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String[] pontos = {".  ", ".. ", "..."};
                        int i = 0;
                        while (carregando.get()) {
                            // This copy logs its progress under TAG, while the file-based version
                            // logs under the separate tag LCD_LOADING.
                            Log.i(TAG, "Enviando imagem para LCD" + pontos[i % 3]);
                            try {
                                Thread.sleep(500); // Pequena pausa para evitar loop infinito rápido demais
                            } catch (InterruptedException ignored) {}
                            i++;
                        }
                        Log.i(TAG, "Envio finalizado!");
                    }
                }).start();

                int resultado;
                try {
                    Log.i(TAG, "Chamando setLcdLogo...");
                    resultado = conM11.getPrinterService().setLcdLogo(IMAGEM);
                    Log.i(TAG, "Retorno setLcdLogo: " + resultado);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    resultado = -1;
                } finally {
                    carregando.set(false); // Parar de imprimir "Enviando imagem para LCD"
                    long tempoFim = System.currentTimeMillis();
                    Log.i(TAG, "Tempo total: " + (tempoFim - tempoInicio) + " ms");
                }

                return resultado;
            }
        };
        try {
            Future<Integer> future = singleThreadExecutor.submit(tarefa);
            return (future.get() == 0) ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    @Override
    public int IApresentaImagemDisplay(String sCaminhoArquivo, int iAltura, int iLargura, int iTempoExibicao) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return -1;
    }
}
