/*
 * An androidx.startup initializer that, on its first create call, hands the context to both
 * ConfigFile and ImplementacaoPrinter and returns a new ConfigFile; any later call logs an error
 * and returns null.
 */
package com.altania.e1.Pagamento.Brigde;

import android.content.Context;
import android.util.Log;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public final class ConfigFileInitializer implements Initializer<ConfigFile> {
    private static final String TAG = "ConfigFileInitializer";
    /**
     * Static, so the guard holds for the whole process, not per initializer instance.
     */
    private static boolean initialized;

    @Override
    public ConfigFile create(Context context) {
        if (initialized) {
            Log.e(TAG, "Class already initialized!");
            return null;
        }

        Log.d(TAG, "Initializing class...");

        // Must run before the constructor below, which opens preferences through
        // ConfigFile.context.
        ConfigFile.context = context;
        ImplementacaoPrinter.context = context;

        Log.d(TAG, "Successfully initialized");

        initialized = true;

        return new ConfigFile();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
