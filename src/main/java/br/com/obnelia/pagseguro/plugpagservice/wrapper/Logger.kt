/*
 * Writes Android log lines under one tag, putting text built from the current thread's stack trace
 * before each message, while debug messages are dropped.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.util.Log
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.filterElements

object Logger {
    private const val TAG = "WRAPPER"

    fun info(message: String) {
        val element = Thread.currentThread().stackTrace

        Log.i(TAG, element.filterElements() + message)
    }

    fun debug(message: String) {
        // Mensagens de debug não são registradas
    }

    fun error(message: String, throwable: Throwable) {
        val element = Thread.currentThread().stackTrace

        // Passing the throwable to Log.e also logs its stack trace.
        Log.e(TAG, element.filterElements() + message, throwable)
    }
}
