/*
 * Static pass-throughs to android.util.Log by level; log() writes at verbose level, unlike
 * debug().
 */
package utils;

import android.util.Log;

public class AppLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
