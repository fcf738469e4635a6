/*
 * Drives the AltaniaTefHubService channel through AppHost and checks the intents it starts toward
 * a TEF app installed as com.altania.tefhub, each written as "requestCode action extras". Payment
 * and the other TEF functions go out with the TEF action and request code 1234. Customisation goes
 * out as several CUSTOM intents, all but the last with -1. The app's answer to a 1234 request
 * returns to Dart as onActivityResult, and a missing app is answered with ERROR and a toast.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AltaniaTefHubServiceTest {
    private static final String TEF = "com.altania.e1.digitalhub.TEF";
    private static final String CUSTOM = "com.altania.tefhub.CUSTOM";

    /**
     * The app must answer both actions, since AppHost makes Robolectric check activities and a
     * start with no matching filter fails.
     */
    private static AppHost hostWithTefApp() {
        AppHost.installApp("com.altania.tefhub", "com.altania.tefhub.TefActivity", TEF, CUSTOM);
        return new AppHost();
    }

    /**
     * AppHost.extras sorts the keys, so the expected text does not depend on Bundle order, e.g.
     * "1234 com.altania.e1.digitalhub.TEF {funcao=credito, parcelas=2, valor=25.00}".
     */
    private static List<String> describe(List<IntentForResult> sent) {
        List<String> text = new ArrayList<>();
        for (IntentForResult i : sent) text.add(i.requestCode + " " + i.intent.getAction() + " " + AppHost.extras(i.intent.getExtras()));
        return text;
    }

    @Test
    public void paymentSendsOnlyTheGivenValuesAndTheAnswerGoesBack() {
        AppHost host = hostWithTefApp();
        // The empty financiamento must not appear among the extras; only the three values that
        // were given do.
        assertEquals("OK", host.call("AltaniaTefHubService", "pagarAltaniaTefHub",
                Map.of("funcao", "credito", "valor", "25.00", "parcelas", "2", "financiamento", "")));
        List<IntentForResult> sent = host.started();
        assertEquals(List.of("1234 " + TEF + " {funcao=credito, parcelas=2, valor=25.00}"), describe(sent));
        // The app's answer is delivered to the very intent that was sent, so the request code 1234
        // comes back with it and the extras reach Dart as a map.
        host.answer(sent.get(0).intent, Activity.RESULT_OK, new Intent().putExtra("nsu", "987"));
        MethodCall pushed = host.pushedCalls.get(0);
        assertEquals("onActivityResult", pushed.method);
        assertEquals(1234, (int) pushed.argument("requestCode"));
        assertEquals(Map.of("nsu", "987"), pushed.argument("extras"));
    }

    @Test
    public void theOtherTefFunctionsSendTheirKeys() {
        AppHost host = hostWithTefApp();
        host.call("AltaniaTefHubService", "ativarAltaniaTefHub", Map.of("cnpjCpf", "123"));
        host.call("AltaniaTefHubService", "cancelarAltaniaTefHub", Map.of("funcao", "cancelar", "nsu", "9"));
        host.call("AltaniaTefHubService", "configurarAltaniaTefHub", Map.of("funcao", "configurar", "nome", "UP"));
        host.call("AltaniaTefHubService", "reimprimirAltaniaTefHub", Map.of("funcao", "reimpressao"));
        host.call("AltaniaTefHubService", "relatorioAltaniaTefHub", Map.of("funcao", "relatorio"));
        // Some keys go out even when not given: ativar adds an empty funcao, and cancelar adds
        // empty data and valor.
        assertEquals(List.of(
                "1234 " + TEF + " {cnpjCpf=123, funcao=}",
                "1234 " + TEF + " {data=, funcao=cancelar, nsu=9, valor=}",
                "1234 " + TEF + " {funcao=configurar, nome=UP}",
                "1234 " + TEF + " {funcao=reimpressao}",
                "1234 " + TEF + " {funcao=relatorio}"), describe(host.started()));
    }

    @Test
    public void personalizarSendsHeaderContentThenApplication() {
        AppHost host = hostWithTefApp();
        // The one colour also fills corBotao of header and corIcone of content, while content's
        // corBotao stays empty; only the application group carries the logo and request 1234.
        assertEquals("OK", host.call("AltaniaTefHubService", "personalizarAltaniaTefHub",
                Map.of("logotipo", "logo.png", "gradienteInicio", "#003366")));
        assertEquals(List.of(
                "-1 " + CUSTOM + " {corBotao=#003366, grupo=header}",
                "-1 " + CUSTOM + " {corBotao=, corIcone=#003366, grupo=content}",
                "1234 " + CUSTOM + " {gradienteInicio=#003366, grupo=application, logotipo=logo.png}"), describe(host.started()));
    }

    @Test
    public void limparClearsThenResetsEveryGroup() {
        AppHost host = hostWithTefApp();
        assertEquals("OK", host.call("AltaniaTefHubService", "limparAltaniaTefHub", null));
        // Only the first intent and the last three are checked, so any intents in between are not
        // constrained.
        List<String> sent = describe(host.started());
        assertEquals("-1 " + CUSTOM + " {funcao=clear}", sent.get(0));
        assertEquals(List.of(
                "-1 " + CUSTOM + " {corBotao=, grupo=header}",
                "-1 " + CUSTOM + " {corBotao=, corIcone=, grupo=content}",
                "1234 " + CUSTOM + " {gradienteFim=, gradienteInicio=, grupo=application, logotipo=}"), sent.subList(sent.size() - 3, sent.size()));
    }

    @Test
    public void unknownMethodsAndAMissingAppAreReported() {
        AppHost host = new AppHost();
        // NOT_IMPLEMENTED arrives through success as a plain string; the notImplemented callback
        // would have given "notImplemented".
        assertEquals("NOT_IMPLEMENTED", host.call("AltaniaTefHubService", "outro", null));
        assertEquals("ERROR", host.call("AltaniaTefHubService", "pagarAltaniaTefHub", Map.of("funcao", "debito")));
        assertTrue(host.started().isEmpty());
        assertEquals("App TEF Altania não localizado", ShadowToast.getTextOfLatestToast());
        // the CUSTOM groups before the last go out with plain startActivity, which has no such handling
        assertEquals("ERROR", host.call("AltaniaTefHubService", "personalizarAltaniaTefHub", Map.of()));
        // None of these failures pushes anything back to Dart.
        assertFalse(host.pushed.iterator().hasNext());
    }
}
