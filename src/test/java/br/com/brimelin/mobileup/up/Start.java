/*
 * Replays a scripted session from the JSON plan file named by the calls property and prints
 * everything observable to System.out. It first sets up the Robolectric device: model, the printer
 * service binding with its queued scanner codes, the startup provider, installed apps, system
 * features, the SK210 service, USB serial devices and an optional BalancaSimulada. It then builds
 * an AppHost and runs each entry of "calls" in order: set system properties, answer the last
 * activity started for a result, or call a channel method, then optionally wait, then print the
 * intents the host started.
 */
package br.com.brimelin.mobileup.up;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;

/**
 * The program's start (README): Robolectric is the Android host; this class plays the Flutter host and the
 * device. mvn -q test -Dtest=Start -Dcalls=FILE [-Dmodel=M]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbSerialDevice.class)
public class Start {
    @Test
    public void run() throws Exception {
        // Paths.get throws NullPointerException on a null path, so the run stops at once when
        // -Dcalls is not given.
        JSONObject plan = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), StandardCharsets.UTF_8));
        // A -Dmodel property wins over the plan's "model"; optString gives an empty string when
        // the key is absent, so with neither the Robolectric default model is kept.
        String model = System.getProperty("model", plan.optString("model"));
        if (!model.isEmpty()) ShadowBuild.setModel(model);
        // The device's printer service (M11 printer, display, scanner trigger) and the manifest's startup provider.
        printerservice.PrinterService servico = new printerservice.PrinterService();
        servico.contexto = org.robolectric.RuntimeEnvironment.getApplication();
        JSONArray codigos = plan.optJSONArray("scanner");
        // The null check sits in the loop condition, so a plan without "scanner" adds nothing;
        // codes are appended to servico.codigos in plan order.
        for (int i = 0; codigos != null && i < codigos.length(); i++) servico.codigos.add(codigos.getString(i));
        // Every bindService for PrinterService.ACAO in package "net.nyx.printerservice" is routed
        // to this same servico object, so the codes queued above are the ones the bound client
        // sees.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(printerservice.PrinterService.ACAO).setPackage("net.nyx.printerservice"), printerservice.PrinterService.COMPONENTE, servico);
        // Creates the androidx.startup provider under the app's authority, as the manifest would
        // at process start, before the host is built.
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "br.com.brimelin.mobileup.up.androidx-startup");
        JSONArray apps = plan.optJSONArray("apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            JSONArray actions = app.optJSONArray("actions");
            // An app entry without "actions" gets an empty array, never null.
            String[] names = new String[actions == null ? 0 : actions.length()];
            for (int a = 0; a < names.length; a++) names[a] = actions.getString(a);
            AppHost.installApp(app.getString("package"), app.getString("activity"), names);
        }
        JSONArray features = plan.optJSONArray("features"); // the device's hardware, e.g. "android.hardware.nfc"
        for (int i = 0; features != null && i < features.length(); i++)
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(features.getString(i), true);
        DeviceOutput.installSk210Service();
        JSONArray usb = plan.optJSONArray("usb");
        for (int i = 0; usb != null && i < usb.length(); i++) {
            JSONObject device = usb.getJSONObject(i);
            JSONArray sends = device.optJSONArray("sends");
            // Each string in "sends" becomes one chunk, and the device returns one chunk per bulk
            // read, in this order.
            String[] chunks = new String[sends == null ? 0 : sends.length()];
            for (int c = 0; c < chunks.length; c++) chunks[c] = sends.getString(c);
            UsbSerialDevice.attach(device.getString("deviceName"), device.getInt("vendorId"), device.getInt("productId"), chunks);
        }
        JSONObject balanca = plan.optJSONObject("balanca");
        // "porta" defaults to "/dev/ttyUSB1", while "resposta" is required: getString throws
        // JSONException when it is missing.
        if (balanca != null) new com.altania.e1.Balanca.BalancaSimulada(balanca.optString("porta", "/dev/ttyUSB1"), balanca.getString("resposta"));
        AppHost host = new AppHost();
        // Each message the engine sends towards Dart is logged as "pushed <channel> <method>
        // <arguments>".
        host.activity.getFlutterEngine().getDartExecutor().setListener((channel, call) ->
                System.out.println("pushed " + channel + " " + call.method + " " + call.arguments));
        // Holds the intent of the latest activity started with a request code of zero or more; an
        // "answer" step needs an earlier step that started one.
        Intent request = null;
        JSONArray calls = plan.getJSONArray("calls");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject step = calls.getJSONObject(i);
            JSONObject set = step.optJSONObject("set"); // the device's state for the stand-ins (paper, card, code at the camera)
            // A missing "set" iterates over an empty iterator; each value is read with getString
            // and stays a system property for every later step.
            for (Iterator<String> k = set == null ? new ArrayList<String>().iterator() : set.keys(); k.hasNext(); ) {
                String key = k.next();
                System.setProperty(key, set.getString(key));
            }
            if (step.has("answer")) {
                JSONObject answer = step.getJSONObject("answer");
                Intent data = new Intent();
                JSONObject extras = answer.optJSONObject("extras");
                // All extras are put as strings, whatever their JSON type.
                for (Iterator<String> k = extras == null ? new ArrayList<String>().iterator() : extras.keys(); k.hasNext(); ) {
                    String key = k.next();
                    data.putExtra(key, extras.getString(key));
                }
                // The log names the request by its short component name, or by its action when the
                // intent had no component.
                System.out.println("answer to " + (request.getComponent() == null ? request.getAction() : request.getComponent().flattenToShortString()) + ": " + answer);
                // resultCode defaults to -1, which is Activity.RESULT_OK.
                host.answer(request, answer.optInt("resultCode", -1), data);
            } else if (step.has("channel")) {
                // "bytes" is Base64 text decoded to a byte array and takes precedence over
                // "arguments"; otherwise a missing "arguments" comes back from opt as null and is
                // passed as null.
                Object arguments = step.has("bytes") ? Base64.decode(step.getString("bytes"), Base64.DEFAULT) : plain(step.opt("arguments"));
                Object result = host.call(step.getString("channel"), step.getString("method"), arguments);
                System.out.println("call " + step.getString("channel") + "." + step.getString("method") + " -> " + result);
            }
            if (step.has("wait")) {
                // The real sleep lets background threads work; idleFor then moves the paused main
                // looper ahead by the same span, so with "wait": 500 main-thread tasks due within
                // 500 ms also run.
                Thread.sleep(step.getLong("wait"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("wait"))); // the device's time goes by too
            }
            // Runs after every step, even one with only "set" or "wait"; the last started intent
            // with a non-negative request code becomes the one the next "answer" replies to.
            for (IntentForResult sent : host.started()) {
                System.out.println(AppHost.describe(sent));
                if (sent.requestCode >= 0) request = sent.intent;
            }
        }
    }

    /** JSON as the Flutter codec hands it over: maps, lists, strings, numbers, booleans. */
    static Object plain(Object json) throws Exception {
        // Recurses through nested objects and arrays, so JSONObject.NULL becomes null at any
        // depth, and scalars pass through with the types org.json gave them.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> k = ((JSONObject) json).keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
