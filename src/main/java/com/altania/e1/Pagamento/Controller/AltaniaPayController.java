/*
 * Runs one payment transaction on its own thread and reports the outcome to the caller's handler
 * as JSON text. The constructor stores the request and takes its automation transaction id. The
 * setters (receipt copies, image, PDV, fiscal-coupon flag, id) must be called before start,
 * because run reads their fields only while it works. run calls the client library synchronously
 * and turns either the result or any exception into a JSONObject. Its text then passes through
 * three Utils helpers and is sent in one Message.
 */
package com.altania.e1.Pagamento.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import br.com.setis.interfaceautomacao.EntradaTransacao;
import br.com.setis.interfaceautomacao.Personalizacao;
import br.com.setis.interfaceautomacao.SaidaTransacao;
import br.com.setis.interfaceautomacao.Transacoes;

import com.altania.e1.Pagamento.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one transaction through the payment app's client library on its own thread and posts the
 * outcome, as JSON text, to the handler in exactly one Message (obj = the text).
 */
public class AltaniaPayController extends Thread {
    private static final String TAG = "AltaniaPayController";

    private final EntradaTransacao entradaTransacao;
    private final Personalizacao personalizacao;
    private final Handler handler;
    private final Context context;

    private boolean coletarInfoCupomFiscal = false;
    /**
     * The default includes both copies; informarComprovantes turns this value into the receipt
     * keys of the output.
     */
    private TipoImpressao tipoImpressao = TipoImpressao.IMPRESSAO_PADRAO;
    /**
     * Starts as the request's own id; setIdTransacao changes only the id written to the output,
     * not the request.
     */
    private String idTransacao;
    /**
     * Optional custom receipt image; while it is null, no imagemComprovante key is written.
     */
    private Bitmap bitmap;
    private String pdv = "";

    public AltaniaPayController(EntradaTransacao entradaTransacao, Personalizacao personalizacao,
                                Handler handler, Context context) {
        this.entradaTransacao = entradaTransacao;
        this.personalizacao = personalizacao;
        this.handler = handler;
        this.context = context;
        this.idTransacao = entradaTransacao.obtemIdTransacaoAutomacao();
    }

    public void setColetarInfoCupomFiscal(boolean coletarInfoCupomFiscal) {
        this.coletarInfoCupomFiscal = coletarInfoCupomFiscal;
    }

    public void setTipoImpressao(TipoImpressao tipoImpressao) {
        this.tipoImpressao = tipoImpressao;
    }

    public void setIdTransacao(String idTransacao) {
        this.idTransacao = idTransacao;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    @Override
    public void run() {
        JSONObject saida = new JSONObject();

        try {
            // Blocks this thread until the payment app returns. Any exception here or in the puts
            // below discards the partial output.
            SaidaTransacao resultado = new Transacoes(context, personalizacao).realizaTransacao(entradaTransacao);

            saida.put("resultadoTransacao", resultado.obtemResultadoTransacao());
            saida.put("mensagemResultado", resultado.obtemMensagemResultado());
            saida.put("operacao", resultado.obtemOperacao().name());
            saida.put("valorTotal", resultado.obtemValorTotal());
            // The card type, the financing type and the date may be absent, so their keys are
            // written only when present; the number of installments is written only together with
            // the financing type.
            if (resultado.obtemTipoCartao() != null) {
                saida.put("tipoCartao", resultado.obtemTipoCartao().name());
            }
            if (resultado.obtemTipoFinanciamento() != null) {
                saida.put("tipoFinanciamento", resultado.obtemTipoFinanciamento().name());
                saida.put("numeroParcelas", resultado.obtemNumeroParcelas());
            }
            saida.put("nsuTransacao", resultado.obtemNsu());
            if (resultado.obtemDataHoraTransacao() != null) {
                saida.put("dataHoraTransacao", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT)
                        .format(resultado.obtemDataHoraTransacao()));
            }
            informarComprovantes(saida, resultado);
        } catch (Exception e) {
            Log.e(TAG, "run: " + e.getMessage(), e);
            // The object is replaced, not amended, so an error reply carries only
            // resultadoTransacao -1 and the exception message.
            saida = new JSONObject();
            try {
                saida.put("resultadoTransacao", -1);
                // String.valueOf turns a null message into the text "null", so the key is still
                // present instead of being left out.
                saida.put("mensagemResultado", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
                // put with a String key and a plain value does not throw
            }
        }

        // The id, the PDV and the fiscal-coupon flag are added in this order on both the success
        // path and the error path, so the receiver gets them every time.
        String texto = Utils.informarIdentificadorSaidaTransacao(saida.toString(), idTransacao);
        texto = Utils.informarPdvSaidaTransacao(texto, pdv);
        texto = Utils.informarCupomFiscal(texto, coletarInfoCupomFiscal);

        // The Message comes from the handler's pool and is bound to it; the receiving side finds
        // the JSON text in obj.
        Message message = handler.obtainMessage();
        message.obj = texto;
        handler.sendMessage(message);
    }

    /**
     * The receipt copies that tipoImpressao asks for ("Padrão", "Ambas" and "Perguntar" give both,
     * the caller then chooses), with the custom receipt image as Base64 PNG when one is set.
     */
    private void informarComprovantes(JSONObject saida, SaidaTransacao resultado) throws JSONException {
        // DIRETA_VIA_ESTABELECIMENTO drops the customer copy, DIRETA_VIA_CLIENTE drops the
        // merchant copy, and DESABILITADA drops both; every other type keeps both copies.
        boolean cliente = tipoImpressao != TipoImpressao.IMPRESSAO_DIRETA_VIA_ESTABELECIMENTO
                && tipoImpressao != TipoImpressao.IMPRESSAO_DESABILITADA;
        boolean estabelecimento = tipoImpressao != TipoImpressao.IMPRESSAO_DIRETA_VIA_CLIENTE
                && tipoImpressao != TipoImpressao.IMPRESSAO_DESABILITADA;

        saida.put("tipoImpressao", tipoImpressao.obtemNome());
        if (cliente) {
            saida.put("comprovanteCliente", resultado.obtemComprovanteCliente());
        }
        if (estabelecimento) {
            saida.put("comprovanteEstabelecimento", resultado.obtemComprovanteEstabelecimento());
        }
        // The image is attached only for a result code of 0 and only when at least one copy is
        // included. PNG is lossless, so the quality value of 100 has no effect, and NO_WRAP keeps
        // the Base64 text on one line.
        if (bitmap != null && (cliente || estabelecimento) && resultado.obtemResultadoTransacao() == 0) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            saida.put("imagemComprovante", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
    }
}
