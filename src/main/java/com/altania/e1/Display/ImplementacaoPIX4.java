/*
 * Drives a customer-facing display through a shared CustomerDisplayDevice, turning point-of-sale
 * steps into positioned, colored text and image commands. Most drawing goes through
 * IApresentaTextoColorido, which checks the device, line id, font, position and color before
 * sending, and the shopping list and payment screens build their rows with it. The device, context
 * and last status live in static fields, so every instance talks to the same device. A sale runs
 * IInicializaDisplay, then IApresentaListaCompras for each item, then IInicializaLayoutPagamento,
 * which must succeed before IAdicionaFormaPagamento accepts payments. Amounts must pass
 * Valida_Dec_1302 before they are used.
 */
package com.altania.e1.Display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.device.CustomerDisplayDevice;
import app.device.DeviceApi;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods return SUCESSO (0) or FALHA (-1) and log the reason; unsupported operations only log a
 * warning and return FALHA.
 */
public class ImplementacaoPIX4 extends DisplayGenerico {

    private static final String TAG = "PIX4_Biblioteca_ANDROID";
    private static final int SUCESSO = 0;
    private static final int FALHA = -1;
    /**
     * Static, so it is created once by the first constructor and shared by all instances; every
     * device call goes through it.
     */
    private static CustomerDisplayDevice mDsp = null;
    private static DeviceApi mDeviceAPI = null;
    /**
     * Both worker-thread operations reuse this field; each call replaces it before starting and
     * joins it before returning.
     */
    Thread thread;

    /**
     * Port, baud rate and flag are passed unchanged to connect in IAbreConexaoDisplay.
     */
    private String serialPort = "USB";
    private int serialBaudrate = 9600;
    private int serialFlag = 0;
    /**
     * Static last-result slot that many methods write before returning it, so its value is shared
     * between instances and calls.
     */
    static int result;
    /**
     * Suffix of the device-side image name in the Bitmap overload of IApresentaImagemDisplay; it
     * grows by one only after an image is shown, giving P1.jpg, P2.jpg and so on.
     */
    private static int contFile = 1;
    /**
     * Non-null once any instance is built; the Bitmap overload of IApresentaImagemDisplay needs it
     * for the cache directory.
     */
    private static Context localContext;

    /**
     * nunca faça isso {@code Handler} sem 
     * marcando como {@code statica} ou provavelmente um vazamento de memória
     */
    public static class NoLeakHandler extends Handler {

        /**
         * referência fraca para não reter a instância
         */
        WeakReference<ImplementacaoPIX4> wf;

        /**
         * define seu objeto que instancia
         *
         * @param pix a instância de ImplementacaoPIX4
         */
        private NoLeakHandler(ImplementacaoPIX4 pix) {
            // The instance is held weakly, so the handler does not keep it reachable.
            wf = new WeakReference<>(pix);
        }
    }
    
    //variavel global auxilia na apresentação de uma lista completa de produtos
    double valorTotal = 0.0;
    /**
     * Running item number shown in the footer; it equals controle plus the items on the current
     * page.
     */
    int quantidade = 0;
    /**
     * Count of items on pages already cleared; 11 is added each time a full page is dropped.
     */
    int controle = 0;//somente preenche quando PreVenda estiver cheio
    /**
     * Only the next payment is compared against this, so the same type is refused twice in a row
     * but accepted again after a different type.
     */
    String ultimo = "";//último tipo de pagamento adicionado
    /**
     * Only IInicializaLayoutPagamento sets this, after all three totals pass validation; payments
     * are refused while it is false.
     */
    boolean finalizaVenda = false;
    /**
     * Y of the row below the payment separator drawn at 158; each payment adds 30 before drawing,
     * so the first payment lands at 188.
     */
    int posicao = 158;
    /**
     * Text line id for payments; ids up to 7 belong to the payment header, and each payment
     * pre-increments this, so the first one uses 9.
     */
    int id = 8;
    private final static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Rows of the current page, each holding {description padded to 15, value string}; it holds at
     * most 11 before the page is cleared.
     */
    List<String[]> produtos = new ArrayList<>();

    /**
     * Handler que registra no log o resultado da conexão
     */
    @SuppressLint("HandlerLeak")
    Handler showHandler = new NoLeakHandler(ImplementacaoPIX4.this) {
        // Created in a field initializer with the no-argument Handler constructor, so the thread
        // that builds this object needs a Looper. Code 0 is logged as success and the literal 1,
        // not FALHA (-1), as failure; other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCESSO:
                    Log.i(TAG, "Conexão Bem sucedida");
                    break;
                case 1:
                    Log.i(TAG, "Falha na Conexão");
                    break;
            }
        }
    };

    /**
     * Only the first construction, while localContext is still null, creates the device objects
     * and keeps its context; later instances reuse them and their own context is ignored.
     */
    public ImplementacaoPIX4(Context mContext) {
        if (ImplementacaoPIX4.localContext == null) {
            mDsp = new CustomerDisplayDevice(mContext);
            mDeviceAPI = new DeviceApi(mContext);
            localContext = mContext;
        }
    }

    /**
     * Returns true when there is a problem (device null or disconnected), so callers stop when it
     * is true.
     */
    private boolean ValidaFunction() {
        if (mDsp == null || !mDsp.isConnected()) {
            Log.e(TAG, "Não foi possível concluir a operação, objeto nulo ou display desconectado ");
            return true;
        }
        return false;
    }

    @Override
    public int IAbreConexaoDisplay() {
        try {

            // Any existing session is closed before reconnecting.
            if (mDsp != null)
                mDsp.disconnect();

            // connect runs on a worker thread, but join makes the caller wait, so the isConnected
            // check below sees the finished attempt.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mDsp.connect(serialPort, serialBaudrate, serialFlag);
                }
            });
            thread.start();
            thread.join();
        } catch (Exception e) {
            Log.e(TAG, "Erro na abertura de conexão PIX4 " + e.getMessage());
            return FALHA;
        }

        // The outcome is read from the device, not from the connect call itself.
        if (mDsp.isConnected()) {
            Log.i(TAG, "Conexão com PIX4 realizada com sucesso");
            result = SUCESSO;
        } else {
            Log.e(TAG, "Nao foi possivel realizar conexão com PIX4");
            result = FALHA;
        }
        return result;
    }

    @Override
    public int IAdicionaFormaPagamento(int TipoPagamento, String strValor) {
        // TipoPagamento 1 to 4 maps to indexes 0 to 3; Outros at index 4 lies outside the accepted
        // range.
        String Pagamentos[] = {"Dinheiro", "Crédito", "Débito", "PIX", "Outros"};//indice 0 a 4

        if (!Valida_Dec_1302(strValor)) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return FALHA;
        }

        // Requires the payment layout drawn by IInicializaLayoutPagamento.
        if (!finalizaVenda) {
            Log.e(TAG, "Nao existe operação de finalizar venda ");
            return FALHA;
        }

        if (TipoPagamento >= 1 && TipoPagamento <= 4) {

            // Both sides come from interned string literals, so == matches the same payment name.
            if (ultimo == Pagamentos[TipoPagamento - 1]) {
                Log.e(TAG, "Tipo de pagamento já adicionado ");
                return FALHA;
            }

            // Name is left-justified in 11 characters and value right-justified in 10, e.g. "PIX"
            // and "25.00" become "PIX", 8 spaces, a space, 5 spaces, then "25.00".
            String pagamento = String.format("%-11s %10s", Pagamentos[TipoPagamento - 1].trim(), strValor.trim());

            // id and posicao grow before the draw and stay grown if it fails; the tenth payment
            // reaches posY 458, past the 450 limit, so it and later ones fail.
            if (IApresentaTextoColorido(pagamento, ++id, 23, posicao += 30, 5, "#000000") == 0) {
                Log.e(TAG, "Forma de Pagamento adicionado com sucesso ");
                ultimo = Pagamentos[TipoPagamento - 1];
                return SUCESSO;
            }
            Log.e(TAG, "Não foi possível adicionar a forma de pagamento ");
            return FALHA;
        }
        Log.e(TAG, "Tipo de pagamento fora do especificado ");
        return FALHA;
    }

    @Override
    public int IApresentaImagemDisplay(Bitmap bitMap) {
        String fileNameD = "P" + contFile + ".jpg";
        if (bitMap == null) {
            Log.e(TAG, "Erro ao apresentar imagem no IMIN, objeto bitmap nulo");
            return FALHA;
        }
        // Cache subdirectory named images; the mkdirs result is ignored, and an existing folder is
        // fine.
        File file = new File(localContext.getCacheDir(), "images");
        file.mkdirs();

        try {
            // Each call overwrites the same temporary file; the bitmap is written as PNG, where
            // the quality argument has no effect, despite the .jpg name.
            FileOutputStream fosD = new FileOutputStream(file + "/image.jpg");
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, fosD);
            fosD.close();

            // Uploaded at 320x480, then shown at posY 0, X 0 in normal mode.
            if (ICarregaImagemDisplay(fileNameD, file.getAbsolutePath() + "/image.jpg", 320, 480) == 0) {
                int res = IApresentaImagemDisplay(fileNameD, 0, 0, 0);

                if (res == 0) {
                    Log.e(TAG, "Imagem apresentada com sucesso ");
                    contFile++;
                    result = SUCESSO;
                } else {
                    Log.e(TAG, "Falha na apresentação da imagem ");
                    result = FALHA;
                }
            } else {
                result = FALHA;
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Falha na apresentação da imagem(Bitmap) " + e.getMessage());
            return FALHA;
        }

    }

    @Override
    public void IApresentaListaCompras(String descricao, String strValor) {
        // This local formatter shadows the static df.
        NumberFormat df = new DecimalFormat("0.00");

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return;

        if (descricao.isEmpty()) {
            Log.e(TAG, "Parâmetro descrição não pode ser vazio ");
            return;
        }

        if (!Valida_Dec_1302(strValor)) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return;
        }

        // The value joins the total before any drawing, so later failed draws do not undo it.
        double valor = Double.parseDouble(strValor);
        valorTotal += valor;

        // Header rows 1 to 3 are redrawn for every item.
        IApresentaTextoColorido("Pré-Venda", 1, 22, 0, 10, "#005344");//title
        IApresentaTextoColorido("#  Produto          R$", 2, 22, 30, 10, "#005344");
        IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 3, 22, 50, 0, "#005344");

        // página cheia: limpa a tela e recomeça a lista
        if (produtos.size() >= 11) {
            // controle records the 11 rows already shown so numbering carries on; e.g. the twelfth
            // item is drawn as 12 on the first row of a fresh page.
            controle += 11;
            mDsp.clearScreen();
            produtos.clear();

            IApresentaTextoColorido("Pré-Venda", 1, 22, 0, 10, "#005344");//title
            IApresentaTextoColorido("#  Produto          R$", 2, 22, 30, 10, "#005344");
            IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 3, 22, 50, 0, "#005344");
        }

        // Descriptions are cut or padded to exactly 15 characters so the columns line up.
        if (descricao.length() > 15) descricao = descricao.substring(0, 15);
        else descricao = String.format("%-" + 15 + "s", descricao.trim()).replace(' ', ' ');

        produtos.add(new String[]{descricao, strValor});

        // Rows start at line id 4, Y 80, and step 28 down; 11 rows fill ids 4 to 14 and Y 80 to
        // 360.
        int aux = 0, it = 80, linha = 4;

        for (int i = aux; i < produtos.size(); i++, it += 28, linha++) {
            // After the loop this holds controle plus the page size, which is the overall item
            // count.
            quantidade = i + 1 + controle;
            IApresentaTextoColorido(String.format("%-3s %-15s %6s", Integer.toString(quantidade).trim(), produtos.get(i)[0].trim(), produtos.get(i)[1].trim()), linha, 20, it, 0, "#005344");
        }
        // The footer uses ids 17 to 19, so item rows never collide with it; valorTotal is shown
        // with two decimals, e.g. 3.5 as 3.50.
        IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 19, 22, 400, 0, "#005344");
        IApresentaTextoColorido("Quantidade : " + quantidade, 17, 22, 420, 0, "#005344");
        IApresentaTextoColorido("Valor Total: " + df.format(valorTotal), 18, 22, 450, 0, "#005344");
    }

    @Override
    public int IApresentaQRCode(String dadoQRCODE, int tamanho, int posY, int posX) {

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        if (dadoQRCODE.isEmpty()) {
            Log.e(TAG, "Dado do QRCODE não pode ser vazio ");
            return FALHA;
        }

        // Size must be 15 to 255; the position limits match the text method.
        if (tamanho < 15 || tamanho > 255) {
            Log.e(TAG, "Tamanho qrCode fora do especificado " + tamanho);
            return FALHA;
        }

        if (!(posY >= 0 && posY <= 450)) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return FALHA;
        }

        if (!(posX >= 0 && posX <= 300)) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return FALHA;
        }


        // The device call takes X before Y, the reverse of this method's parameter order.
        if (mDsp.sendUtf8Text(dadoQRCODE, tamanho, posX, posY)) {
            Log.i(TAG, "Apresentação do QRcode executada com sucesso");
            result = SUCESSO;
        } else {
             Log.e(TAG, "Erro na apresentação do QrCode");
             return FALHA;
        }
        return result;
    }

    @Override
    public int IApresentaTexto(String strTexto, int linha, int fontSize, int posX) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int IApresentaTextoColorido(String strTexto, int linha, int fontSize, int posY, int posX, String strCor) {

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        if (!ValidaHexadecimalColor(strCor)) {
            Log.e(TAG, "Parâmetro hexadecimal fora do especificado");
            return FALHA;
        }
        // A three-digit color is widened by doubling each hex digit, e.g. "#0a3" becomes
        // "#00aa33"; the regex skips the '#'.
        int cor = Color.parseColor( strCor.length() == 4 ? strCor.replaceAll("([A-Fa-f0-9])", "$1$1") : strCor );

        // Line id must be 1 to 19, font 10 to 50, Y 0 to 450 and X 0 to 300; the list and payment
        // layouts stay inside these.
        if (!(linha >= 1 && linha <= 19)) {
            Log.e(TAG, "Parâmetro idTexto fora do especificado");
            return FALHA;
        }

        if (fontSize < 10 || fontSize > 50) {//especifica oque é a fonte no texto.
            Log.e(TAG, "Tamanho do texto fora do especificado");
            return FALHA;
        }

        if (!(posY >= 0 && posY <= 450)) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return FALHA;
        }

        if (!(posX >= 0 && posX <= 300)) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return FALHA;
        }

        // X is passed before Y in the device call.
        if (mDsp.sendColorText(strTexto, linha, fontSize, posX, posY, cor)) {
            Log.i(TAG, "Apresentação de texto executada com sucesso ");
            result = SUCESSO;
        } else {
            Log.e(TAG, "Falha ao Apresentar Texto");
            return FALHA;
        }
        return result;
    }

    @Override
    public int ICarregaImagemDisplay(String nomeArq) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int IDesconectarDisplay() {

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        // disconnect reports success as 0; result changes only on failure.
        if (mDsp.disconnect() == 0) {
            Log.i(TAG, "Display desconectado com Sucesso");
        } else {
            Log.e(TAG, "Não foi possível desconectar o display");
            result = FALHA;
            return FALHA;
        }
        return SUCESSO;
    }

    @Override
    public int IInicializaDisplay() {
        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        // Item state is reset only when rows exist; finalizaVenda and the payment fields are left
        // unchanged.
        if(produtos.size() != 0) {
            produtos.clear();
            this.quantidade = 0;
            this.controle = 0;
            this.valorTotal = 0;
        }

        if (mDsp.clearScreen()) {
            Log.i(TAG, "Display inicializado com sucesso");
            result = SUCESSO;
        } else {
            Log.e(TAG, "Não foi possivel inicializar o Display");
            result = FALHA;
        }
        return result;
    }

    @Override
    public void IInicializaLayoutPagamento(String valorTotal, String valorRecebido, String troco) {

        if (ValidaFunction())//verifica se eixiste erro na classe
            return;

        // Payment state resets before validation, so even an invalid call leaves payments refused.
        ultimo = "";
        finalizaVenda = false;
        posicao = 158;
        id = 8;
        List<String> listValue = new ArrayList<>();

        // All three values must pass Valida_Dec_1302, otherwise nothing is drawn.
        if (Valida_Dec_1302(valorTotal) && Valida_Dec_1302(valorRecebido) && Valida_Dec_1302(troco)) {
            listValue.add(valorTotal);
            listValue.add(valorRecebido);
            listValue.add(troco);

            IApresentaTextoColorido("Finalizando Venda", 1, 30, 10, 10, "#000000");//title
            IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 2, 30, 35, 0, "#000000");
            finalizaVenda = true;
            // Labels pair with parameters in order: Sub-Total with valorTotal, Descontos with
            // valorRecebido, Total-Pagar with troco.
            String strValorTotal, calcTroco[] = {"Sub-Total", "Descontos", "Total-Pagar"};
            // This local id shadows the field; the rows use ids 3 to 5 at Y 70, 100 and 130.
            int id = 3, posY = 40;
            for (int i = 0; i < 3; i++, id++) {
                posY += 30;
                strValorTotal = String.format("%-11s %10s", calcTroco[i].trim(), listValue.get(i).trim());
                IApresentaTextoColorido(strValorTotal, id, 23, posY, 5, "#000000");
            }
            // The separator at Y 158 matches the starting posicao, so payments follow below it.
            IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 7, 30, 158, 0, "#000000");
        } else {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
        }
    }

    @Override
    public boolean IObtemConexao() {
        // Returns false instead of failing when the device object is null.
        return mDsp != null && mDsp.isConnected();
    }

    @Override
    public int IObtemVersaoFirmware() {
        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        // Any nonzero status code is returned as the firmware value; zero becomes FALHA.
        if ((result = mDsp.readStatusCode()) != 0) {
            String firmware = String.valueOf(result);
            Log.i(TAG, "Versão de Firmware Atual: [ " + firmware + " ]");
        } else {
            Log.e(TAG, "Não foi possível obter a versão do firmware");
            result = FALHA;
        }
        return result;
    }

    @Override
    public int IReinicializaDisplay() {
        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        if (mDsp.resetDisplay()) {
            Log.i(TAG, "Display reinicializado com Sucesso");
            result = SUCESSO;
        } else {
            Log.e(TAG, "Erro na reinicialização do Display");
            result = FALHA;
        }
        return result;
    }

    @Override
    public int SetModoInvertido(int estado) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    /**
     * Accepts only #RRGGBB or #RGB, in either letter case; the argument must not be null.
     */
    public boolean ValidaHexadecimalColor(String hexadecimal) {
        if (hexadecimal.isEmpty()) {
            Log.e(TAG, "Parâmetro hexadecimal vazio");
            return false;
        }
        return hexadecimal.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
    }

    /**
     * Accepts "0", "0.dd", or 1 to 13 digits without a leading zero plus an optional two-digit
     * fraction; "12.50" passes, while "12.5", "012", "-1" and "1,00" fail.
     */
    public boolean Valida_Dec_1302(String strValor) {
        return strValor.matches("0|0\\.[0-9]{2}|[1-9]{1}[0-9]{0,12}(\\.[0-9]{2})?");
    }

    @Override
    public int ICarregaImagemDisplay(Bitmap bitMap) {
        Log.w(TAG, "Dispositivo não suporta esta função.");
        return FALHA;
    }

    @Override
    public int ICarregaImagemDisplay(String fileName, String caminho, int width, int height) {
        // A one-element array lets the worker thread hand its result back through a final
        // variable.
        final int[] retorno = new int[1];
        final File file = new File(caminho);
        // The path is logged before any check runs.
        Log.i(TAG, "Parâmetros : GETPATH(" + file.getPath() + ")");

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        if (fileName.isEmpty()) {
            Log.e(TAG, "Parâmetro fileName não pode ser vazio  [" + fileName + "]");
            return FALHA;
        }

        // The source must be an existing regular file.
        if (!file.isFile()) {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getPath() + ")");
            return FALHA;
        }

        try {
            // The upload runs on a worker thread that the caller joins, so this returns only after
            // it ends; device buffers are cleared after a successful upload.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDsp.uploadImage(fileName, file.getPath(), width, height) == 0) {
                        Log.i(TAG, "Upload de imagem realizado com sucesso");
                        retorno[0] = SUCESSO;
                        mDsp.clearBuffers();
                    } else {
                        Log.e(TAG, "Falha no upload da imagem");
                        retorno[0] = FALHA;
                    }
                }
            });
            thread.start();
            thread.join();
        } catch (Exception e) {
            Log.e(TAG, "Não foi possível realizar a operação de Upload de Imagem" + e.getMessage());
            return FALHA;
        }
        return retorno[0];
    }

    @Override
    public int IApresentaImagemDisplay(String caminho) {

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        if (caminho.isEmpty()) {
            Log.e(TAG, "Parâmetro caminho não pode ser vazio ");
            return FALHA;
        }

        // Always uploads under the fixed name P1.jpg at 320x480, unlike the counter used by the
        // Bitmap overload.
        int res = ICarregaImagemDisplay("P1.jpg", caminho, 320, 480);

        if (res == 0) {
            int resp = IApresentaImagemDisplay("P1.jpg", 0, 0, 0);
            if (resp == 0) {
                Log.i(TAG, "Imagem apresentada com sucesso ");
                result = SUCESSO;
            } else {
                Log.e(TAG, "Falha na apresentação da imagem ");
                result = FALHA;
            }
        } else {
            result = FALHA;
        }
        return result;
    }

    @Override
    public int IApresentaImagemDisplay(String fileName, int posY, int alinha, int tipoInv) {

        if (ValidaFunction())//verifica se eixiste erro no objeto da classe
            return FALHA;

        // tipoInv is clamped to 0 or 1 rather than rejected, e.g. 5 becomes 1.
        if (tipoInv < 0) tipoInv = 0;
        if (tipoInv > 1) tipoInv = 1;

        if (!(posY >= 0 && posY <= 450)) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return FALHA;
        }

        // alinha serves as the X coordinate, with the same 0 to 300 limit.
        if (!(alinha >= 0 && alinha <= 300)) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + alinha);
            return FALHA;
        }

        if (fileName.isEmpty()) {
            Log.e(TAG, "Parâmetro fileName não pode ser vazio  [" + fileName + "]");
            return FALHA;
        }

        // The stored file name is sent through sendAsciiText along with mode, X and Y.
        if (mDsp.sendAsciiText(fileName, tipoInv, alinha, posY)) {
            Log.i(TAG, "Apresentação de imagem executada com sucesso ");
            result = SUCESSO;
        } else {
            Log.e(TAG, "Não foi possivel executar a apresentação de imagem ");
            result = FALHA;
        }
        return result;
    }

}
