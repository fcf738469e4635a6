package helper

import android.content.Context
import android.content.Intent

/**
 * Starts a service of another app that gives no answer (reboot).
 */
object ServiceLauncher {
    fun launch(context: Context, intent: Intent) {
        context.startService(intent)
    }
}
