/*
 * Callable that reads one long from the given SharedPreferences and falls back to the default, so
 * LongFlags can run the lookup through TaskRunner.
 */
package app.flags;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class LongFlagTask implements Callable {
    public final Long defaultValue;
    public final String key;
    public final SharedPreferences preferences;

    public LongFlagTask(SharedPreferences preferences, String key, Long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        SharedPreferences preferences = this.preferences;
        String key = this.key;
        // The default is unboxed first, so a null default makes call() throw; the result is boxed
        // with Long.valueOf.
        return Long.valueOf(preferences.getLong(key, this.defaultValue.longValue()));
    }
}
