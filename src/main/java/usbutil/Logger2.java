/*
 * Static pass-throughs from level-named methods to android.util.Log with the caller's tag and
 * message; log() writes at debug level, exactly like debug().
 */
package usbutil;

import android.util.Log;

/**
 * 日志工具 (tag, msg)
 */
public class Logger2 {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
