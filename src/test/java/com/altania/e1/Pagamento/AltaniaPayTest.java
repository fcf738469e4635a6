/*
 * Drives the payment API in two styles. AltaniaPay posts each JSON reply as a String message to a
 * Handler on the main looper, and resposta() collects it. AltaniaPayIDH blocks its caller until
 * the reply comes, so bloqueante() runs it on a worker thread. Robolectric keeps the main looper
 * paused, so both helpers keep idling it in a polling loop with a ten-second limit. The tests
 * cover a credit sale, its cancellation and an admin operation, a blocking debit with coupon
 * settings, and the refusal of bad amounts, installment counts and out-of-range codes.
 */
package com.altania.e1.Pagamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AltaniaPayTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Replies are kept in order of arrival, and each resposta() call removes the oldest, so each
     * call matches exactly one request.
     */
    private final List<String> respostas = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            respostas.add((String) msg.obj);
        }
    };

    /** The one reply the controller thread posts to the main looper. */
    private JSONObject resposta() throws Exception {
        // Each idle() call runs the messages queued on the main looper, which lets handleMessage
        // add the reply. If no reply comes within ten seconds, remove(0) throws and the test
        // fails.
        for (long fim = System.currentTimeMillis() + 10000; respostas.isEmpty() && System.currentTimeMillis() < fim; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(respostas.remove(0));
    }

    /** AltaniaPayIDH blocks its caller until the main looper delivers the reply: call it off the main thread. */
    private static <T> T bloqueante(Callable<T> chamada) throws Exception {
        // Only the worker thread waits for the reply, while the test thread keeps idling the main
        // looper. If the test thread made the call itself, it would wait for a message that only
        // it could deliver.
        FutureTask<T> f = new FutureTask<>(chamada);
        new Thread(f).start();
        for (long fim = System.currentTimeMillis() + 10000; !f.isDone() && System.currentTimeMillis() < fim; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a message on timeout instead of blocking for ever in get().
        assertTrue("AltaniaPayIDH did not return", f.isDone());
        return f.get();
    }

    @Test
    public void saleCancellationAndAdminAnswerThroughTheHandler() throws Exception {
        AltaniaPay pay = new AltaniaPay();
        // These settings come back in the reply under the Utils extra keys.
        pay.setPdv("CX01");
        pay.setIdTransacao("4242");
        pay.setColetarInfoCupomFiscal(true);
        // The comma amount "30,00" becomes valorTotal "3000", in cents. Financing code 2 with 3
        // installments comes back as PARCELADO_EMISSOR with 3.
        pay.iniciaVendaCredito("30,00", 2, 3, ctx, handler);
        JSONObject venda = resposta();
        assertEquals(0, venda.getInt("resultadoTransacao"));
        assertEquals("3000", venda.getString("valorTotal"));
        assertEquals("CARTAO_CREDITO PARCELADO_EMISSOR 3", venda.getString("tipoCartao") + " "
                + venda.getString("tipoFinanciamento") + " " + venda.getInt("numeroParcelas"));
        assertEquals("4242 CX01 true", venda.getString(Utils.EXTRA_KEY_ID_TRANSACAO) + " "
                + venda.getString(Utils.EXTRA_KEY_PDV) + " " + venda.getBoolean(Utils.EXTRA_KEY_CUPOM_FISCAL));
        assertTrue(venda.getString("comprovanteCliente").contains("R$ 30,00"));
        assertTrue(venda.has("comprovanteEstabelecimento"));

        // A cancellation names the sale by the NSU and date-time taken from the sale's reply.
        pay.iniciaCancelamentoVenda("30,00", venda.getString("nsuTransacao"), venda.getString("dataHoraTransacao"), ctx, handler);
        JSONObject cancelamento = resposta();
        assertEquals("CANCELAMENTO 0", cancelamento.getString("operacao") + " " + cancelamento.getInt("resultadoTransacao"));

        pay.iniciaOperacaoAdministrativa(ctx, handler);
        JSONObject adm = resposta();
        assertEquals(0, adm.getInt("resultadoTransacao"));
        assertTrue(adm.getString("mensagemResultado").startsWith("VENDAS ATIVAS: "));
    }

    @Test
    public void blockingApiReturnsTheOutcomeWithItsSettings() throws Exception {
        // An 8x8 PNG is written to the cache directory to serve as the custom coupon image.
        Bitmap img = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File arquivo = new File(ctx.getCacheDir(), "cupom.png");
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AltaniaPayIDH.setActivity(Robolectric.buildActivity(Activity.class).get());
        // configuraCupomPersonalizado returns an int, while the other setters return "0" as text.
        assertEquals(0, AltaniaPayIDH.configuraCupomPersonalizado(arquivo.getPath()));
        assertEquals("0", AltaniaPayIDH.setTipoImpressao(2));
        assertEquals("0", AltaniaPayIDH.setPersonalizacao("Loja", "#000000", "#111111", "#222222", "#333333",
                "#444444", "#555555", "#666666", "#777777", "#888888"));
        AltaniaPayIDH.setPdv("CX02");

        // The dot amount "12.50" is also accepted and becomes 1250.
        JSONObject debito = new JSONObject(bloqueante(() -> AltaniaPayIDH.iniciaVendaDebito("12.50")));
        assertEquals("0 CARTAO_DEBITO 1250 CX02", debito.getInt("resultadoTransacao") + " " + debito.getString("tipoCartao")
                + " " + debito.getString("valorTotal") + " " + debito.getString(Utils.EXTRA_KEY_PDV));
        // With print type 2 the reply is marked "Cliente". It carries only the customer receipt,
        // plus a non-empty receipt image.
        assertEquals("Cliente", debito.getString("tipoImpressao"));
        assertTrue(debito.has("comprovanteCliente"));
        assertFalse(debito.has("comprovanteEstabelecimento"));
        assertTrue(debito.getString("imagemComprovante").length() > 0);

        JSONObject adm = new JSONObject(bloqueante(() -> AltaniaPayIDH.iniciaOperacaoAdministrativa(2)));
        assertEquals("ADMINISTRATIVA 0", adm.getString("operacao") + " " + adm.getInt("resultadoTransacao"));
        // The print type is held statically, so it is set back to 0 so that later tests do not
        // inherit type 2.
        AltaniaPayIDH.setTipoImpressao(0);
    }

    @Test
    public void amountAndInstallmentRulesRefuse() throws Exception {
        AltaniaPay pay = new AltaniaPay();
        // "12a0" is not a number, so the reply carries the invalid-amount message.
        pay.iniciaVenda("12a0", ctx, handler);
        assertEquals("VALOR INVALIDO", resposta().getString("mensagemResultado"));
        // Financing code 3 with a single installment is refused with -1. No transaction is made,
        // so the reply has no NSU.
        pay.iniciaVendaCredito("10,00", 3, 1, ctx, handler);
        JSONObject parcelas = resposta();
        assertEquals(-1, parcelas.getInt("resultadoTransacao"));
        assertEquals("NUMERO DE PARCELAS INVALIDO", parcelas.getString("mensagemResultado"));
        assertFalse(parcelas.has("nsuTransacao"));
    }

    @Test
    public void blockingApiRefusesCodesOutOfRangeWithoutWaiting() throws Exception {
        // Codes out of range give "-1" at once. Only the sale goes through bloqueante; the other
        // two calls are made on the test thread and still return without needing the looper.
        assertEquals("-1", bloqueante(() -> AltaniaPayIDH.iniciaVendaCredito("10,00", 4, 1)));
        assertEquals("-1", AltaniaPayIDH.iniciaOperacaoAdministrativa(3));
        assertEquals("-1", AltaniaPayIDH.setTipoImpressao(6));
    }
}
