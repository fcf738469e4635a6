/*
 * Reads a long flag by running LongFlagTask through TaskRunner and casting the result to Long.
 */
package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskRunner;

public abstract class LongFlags extends BaseFlags {
    public static Long getLongFlag(final SharedPreferences prefs, final String flagName, final Long defaultValue) {
        try {
            return (Long) TaskRunner.run(new LongFlagTask(prefs, flagName, defaultValue));
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            String concat = "Flag value not available, returning default: ".concat(message);
            Log.w("FlagDataUtils", message.length() != 0 ? concat : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
