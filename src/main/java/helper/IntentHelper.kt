package helper

import android.content.Intent
import android.os.Message
import terminal.wrapper.AppIdentification2

/**
 * Builds the requests to the terminal service: the Message's what is the method number within
 * the service, its obj the request Intent.
 */
object IntentHelper {
    fun createMessage(intent: Intent, method: Int): Message =
        Message.obtain(null, method).apply { obj = intent }

    fun addRequestFlags(intent: Intent) {
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    }

    fun putAppIdentification(intent: Intent, appIdentification: AppIdentification2) {
        intent.putExtra("PP_APP_NAME", appIdentification.name)
            .putExtra("PP_APP_VERSION", appIdentification.version)
            .putExtra("PP_WRAPPER_VERSION", appIdentification.wrapperVersion)
    }
}
