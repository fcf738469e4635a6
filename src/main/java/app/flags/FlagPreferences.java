/*
 * Loads the flags SharedPreferences once through TaskRunner and caches it in a static field for
 * every later call.
 */
package app.flags;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.TaskRunner;

public abstract class FlagPreferences {
    public static SharedPreferences cachedPreferences;

    public static SharedPreferences getPreferences(final Context context) throws Exception {
        SharedPreferences sharedPreferences;
        // Locking on SharedPreferences.class means concurrent first calls load only once. A failed
        // load throws before assignment, so the cache stays null and the next call retries.
        synchronized (SharedPreferences.class) {
            if (cachedPreferences == null) {
                cachedPreferences = (SharedPreferences) TaskRunner.run(new PreferencesLoadTask(context));
            }
            sharedPreferences = cachedPreferences;
        }
        return sharedPreferences;
    }
}
