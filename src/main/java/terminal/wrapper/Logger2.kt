/*
 * Sends wrapper messages to Android's Log under a default tag, and logs a null message as an empty
 * string.
 */
package terminal.wrapper

import android.util.Log

object Logger2 {
    fun debug(message: String?, tag: String = "[Wrapper]") {
        // isEnabled returns false, so debug messages are never written.
        if (DebugConfig.isEnabled()) {
            Log.d(tag, message ?: "")
        }
    }

    fun error(message: String?, throwable: Throwable, tag: String = "[Wrapper]") {
        Log.e(tag, message ?: "", throwable)
    }

    fun info(message: String?, tag: String = "[Wrapper]") {
        Log.i(tag, message ?: "")
    }

    private object DebugConfig {
        fun isEnabled(): Boolean {
            return false
        }
    }
}
