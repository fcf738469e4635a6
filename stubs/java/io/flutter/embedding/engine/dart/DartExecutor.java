// Stand-in for the Flutter engine: plays the Dart side. call() sends a call to a registered channel;
// what the Android side pushes back goes to the listener.
package io.flutter.embedding.engine.dart;

import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BiConsumer<String, MethodCall> listener = (channel, call) -> { };

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Methods marked with @UiThread must be executed on the main thread.");
        }
        listener.accept(channel, new MethodCall(method, arguments));
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setListener(BiConsumer<String, MethodCall> listener) {
        this.listener = listener;
    }

    /**
     * Runs the handler on the caller's thread and throws for a channel without one; Flutter
     * delivers Dart calls on the main thread, and Dart gets MissingPluginException.
     */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) throw new IllegalArgumentException("no handler on channel " + channel);
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }
}
