/*
 * Callable that reads one string from the given SharedPreferences and falls back to the default,
 * so StringFlags can run the lookup through TaskRunner.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class StringFlagTask implements Callable {
    public final String defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public StringFlagTask(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        SharedPreferences preferences = this.preferences;
        // The default is passed through as is, so a null default makes this return null when the
        // key is absent.
        return preferences.getString(this.key, this.defaultValue);
    }
}
