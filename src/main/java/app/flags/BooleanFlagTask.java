/*
 * Callable that reads one boolean from the given SharedPreferences and falls back to the default,
 * so BooleanFlags can run the lookup through TaskRunner.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanFlagTask implements Callable {
    public final Boolean defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public BooleanFlagTask(SharedPreferences preferences, String key, Boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        SharedPreferences preferences = this.preferences;
        String key = this.key;
        // The default is unboxed here, so a null default makes call() throw NullPointerException.
        return preferences.getBoolean(key, this.defaultValue.booleanValue());
    }
}
