package br.com.brimelin.mobileup.up;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

/** Plays the Flutter host under Robolectric: starts MainActivity and calls its channels as the Dart side would. */
public class AppHost {
    public final MainActivity activity;
    /** What the Android side pushed back: "channel method arguments". */
    public final List<String> pushed = new ArrayList<>();
    public final List<MethodCall> pushedCalls = new ArrayList<>();

    public AppHost() {
        // Starting an activity of an app that is not installed fails, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The system screen that asks the user for a permission (the host names its package so).
        installApp("org.robolectric.permissioncontroller", "org.robolectric.permissioncontroller.GrantPermissionsActivity", "android.content.pm.action.REQUEST_PERMISSIONS");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getFlutterEngine().getDartExecutor().setListener((channel, call) -> {
            pushed.add(channel + " " + call.method + " " + call.arguments);
            pushedCalls.add(call);
        });
    }

    /** Installs another app with one activity that answers the given actions. */
    public static void installApp(String pkg, String activity, String... actions) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(component);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /** Calls a channel as the Dart side does and returns what the handler answered. */
    public Object call(String channel, String method, Object arguments) {
        Object[] answer = new Object[1];
        activity.getFlutterEngine().getDartExecutor().call(channel, method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result; }
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message; }
            @Override public void notImplemented() { answer[0] = "notImplemented"; }
        });
        idle();
        return answer[0];
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activities started since the last look, in order. */
    public List<IntentForResult> started() {
        List<IntentForResult> list = new ArrayList<>();
        // Robolectric hands them back newest first.
        for (IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) list.add(0, i);
        return list;
    }

    /** Delivers another app's answer to a request as Android does. */
    public void answer(Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
    }

    public static String describe(IntentForResult sent) {
        Intent intent = sent.intent;
        return "intent request=" + sent.requestCode + " action=" + intent.getAction()
                + " component=" + (intent.getComponent() == null ? null : intent.getComponent().flattenToShortString())
                + " extras=" + extras(intent.getExtras());
    }

    public static String extras(Bundle bundle) {
        if (bundle == null) return "{}";
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (text.length() > 1) text.append(", ");
            Object value = bundle.get(key);
            text.append(key).append('=').append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
        }
        return text.append('}').toString();
    }
}
