/*
 * Reads an integer flag by running IntegerFlagTask through TaskRunner and casting the result to
 * Integer.
 */
package app.flags;

import android.content.SharedPreferences;
import android.util.Log;

import tasks.TaskRunner;

public abstract class IntegerFlags extends BaseFlags {
    public static Integer getIntegerFlag(final SharedPreferences prefs, final String flagName, final Integer defaultValue) {
        try {
            return (Integer) TaskRunner.run(new IntegerFlagTask(prefs, flagName, defaultValue));
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            String concat = "Flag value not available, returning default: ".concat(message);
            Log.w("FlagDataUtils", message.length() != 0 ? concat : new String("Flag value not available, returning default: "));
            return defaultValue;
        }
    }
}
