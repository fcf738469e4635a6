/*
 * Callable that opens the flags SharedPreferences file in private mode 0, so FlagPreferences can
 * load it through TaskRunner.
 */
package app.flags;

import android.content.Context;

import java.util.concurrent.Callable;

public final class PreferencesLoadTask implements Callable {
    public final Context context;

    public PreferencesLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        Context context = this.context;
        return context.getSharedPreferences("google_sdk_flags", 0);
    }
}
