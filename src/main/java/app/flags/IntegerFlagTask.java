/*
 * Callable that reads one int from the given SharedPreferences and falls back to the default, so
 * IntegerFlags can run the lookup through TaskRunner.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class IntegerFlagTask implements Callable {
    public final Integer defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public IntegerFlagTask(SharedPreferences preferences, String key, Integer defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        SharedPreferences preferences = this.preferences;
        String key = this.key;
        // The default is unboxed here, so a null default makes call() throw, and the int result is
        // autoboxed on return.
        return preferences.getInt(key, this.defaultValue.intValue());
    }
}
