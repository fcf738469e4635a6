package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.Intent
import android.os.Bundle
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.CardIssuerNationality
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

/**
 * Reads the post-operation reply, as UserDataServiceConnection does: a PP_ERROR_CODE key makes the
 * exception (with PP_MESSAGE), otherwise read turns the extras into the result. Update replies are
 * left to onPreHandleMessage; a null from read leaves the result unset.
 */
internal fun <R : Any> SynchronousServiceConnection<R>.readPostOperation(message: Message?, read: (Bundle) -> R?) {
    val intent = message?.obj as? Intent ?: return
    if (intent.action != PlugPag.ACTION_POST_OPERATION) return
    val extras = intent.extras ?: Bundle()
    if (extras.containsKey("PP_ERROR_CODE")) {
        exception = PlugPagException(extras.getString("PP_MESSAGE", ""), extras.getString("PP_ERROR_CODE", ""))
    } else {
        read(extras)?.let { result = it }
    }
}

internal fun Bundle.toTransactionResult() = PlugPagTransactionResult(
    getInt("PP_RESULT"),
    getString("PP_MESSAGE"),
    null,
    getString("PP_TRANSACTION_CODE"),
    getString("PP_TRANSACTION_ID"),
    getString("PP_AMOUNT"),
    getString("PP_CARD_ISSUER_NATIONALITY")?.let { CardIssuerNationality.valueOf(it) } ?: CardIssuerNationality.UNAVAILABLE
)
