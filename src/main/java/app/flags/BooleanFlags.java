/*
 * Reads a boolean flag by running BooleanFlagTask through TaskRunner and casting the result to
 * Boolean.
 */
package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskRunner;

public abstract class BooleanFlags extends BaseFlags {
    public static Boolean getBooleanFlag(final SharedPreferences prefs, final String flagName, final Boolean defaultValue) {
        try {
            return (Boolean) TaskRunner.run(new BooleanFlagTask(prefs, flagName, defaultValue));
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            String concat = "Flag value not available, returning default: ".concat(message);
            Log.w("FlagDataUtils", message.length() != 0 ? concat : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
