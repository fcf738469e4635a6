/*
 * Checks DestaxaService: each operation starts TransactionActivity of br.com.destaxa.destaxapay by
 * component, with request code 1000 and the caller's JSON in the extra "transacao". The payment
 * app's answer goes back to Dart as onActivityResult. Without the app, the call answers with a
 * message, nothing is started and a toast is shown.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import io.flutter.plugin.common.MethodCall;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DestaxaServiceTest {
    private static final String APP = "br.com.destaxa.destaxapay";

    @Test
    public void eachOperationSendsTheJsonToThePaymentApp() {
        // No actions are needed, since the intent names the component directly.
        AppHost.installApp(APP, APP + ".TransactionActivity");
        AppHost host = new AppHost();
        for (String method : new String[] {"ativarDestaxa", "consultarDadosDestaxa", "pagarDestaxa", "cancelarOperacao", "consultarComprovante"}) {
            assertEquals("OK", host.call("DestaxaService", method, Map.of("json", "{\"op\":\"" + method + "\"}")));
            // started() drains the recorded starts, so each pass sees only its own call and
            // exactly one intent per operation.
            List<IntentForResult> sent = host.started();
            assertEquals(1, sent.size());
            assertEquals(1000, sent.get(0).requestCode);
            assertEquals(APP + "/.TransactionActivity", sent.get(0).intent.getComponent().flattenToShortString());
            assertEquals("{\"op\":\"" + method + "\"}", sent.get(0).intent.getStringExtra("transacao"));
        }
    }

    @Test
    public void theAppsAnswerGoesBackToTheDartSide() {
        AppHost.installApp(APP, APP + ".TransactionActivity");
        AppHost host = new AppHost();
        host.call("DestaxaService", "pagarDestaxa", Map.of("json", "{}"));
        // Result code and extras both go back with request code 1000.
        host.answer(host.started().get(0).intent, Activity.RESULT_OK, new Intent().putExtra("retorno", "aprovada"));
        MethodCall pushed = host.pushedCalls.get(0);
        assertEquals("onActivityResult", pushed.method);
        assertEquals(1000, (int) pushed.argument("requestCode"));
        assertEquals(Activity.RESULT_OK, (int) pushed.argument("resultCode"));
        assertEquals(Map.of("retorno", "aprovada"), pushed.argument("extras"));
    }

    @Test
    public void verificarTellsWhetherTheAppIsInstalled() {
        AppHost host = new AppHost();
        assertEquals("App Destaxa não localizado", host.call("DestaxaService", "verificarDestaxa", null));
        AppHost.installApp(APP, APP + ".TransactionActivity");
        // The same host sees the app installed after it was created, so the check is made on each
        // call.
        assertEquals("OK", host.call("DestaxaService", "verificarDestaxa", null));
    }

    @Test
    public void withoutTheAppThePaymentIsNotSentAndAToastSaysSo() {
        AppHost host = new AppHost();
        // The answer lacks the "!" that the toast text has.
        assertEquals("App Destaxa não localizado", host.call("DestaxaService", "pagarDestaxa", Map.of("json", "{}")));
        assertTrue(host.started().isEmpty());
        assertEquals("App Destaxa não localizado!", ShadowToast.getTextOfLatestToast());
    }
}
