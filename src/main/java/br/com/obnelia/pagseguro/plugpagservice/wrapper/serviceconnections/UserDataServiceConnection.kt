/*
 * Blocks for a user data request and, on completion, stores either a PlugPagException or a
 * PlugPagUserDataResult built from the reply's address and identity fields.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.Intent
import android.os.Bundle
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagUserDataResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

/**
 * No listeners are passed, so update intents reach no event or printer callbacks.
 */
class UserDataServiceConnection(message: Message) : SynchronousServiceConnection<PlugPagUserDataResult>(message) {

    override fun handleMessage(message: Message?) {
        val messageResult = message?.obj as Intent
        if (messageResult.action == "br.com.obnelia.pagseguro.PLUG_PAG_POST_OPERATION_ACTION") {
            Logger.debug((String.format("[%s] Decrementing latch", UserDataServiceConnection::class.java.simpleName)))
            val extras = messageResult.extras ?: Bundle()
            // A PP_ERROR_CODE key, even an empty one, selects the error path; otherwise the reply
            // is taken as user data.
            if (extras.containsKey("PP_ERROR_CODE")) {
                val errorMessage = extras.getString("PP_MESSAGE","")
                val errorCode = extras.getString("PP_ERROR_CODE", "")
                exception = PlugPagException(errorMessage, errorCode)
            } else {
                // These reads have no defaults, so each absent key leaves that field null; a
                // missing bundle yields an all-null result.
                result = PlugPagUserDataResult(
                        extras.getString("PP_ADDRESS"),
                        extras.getString("PP_CITY"),
                        extras.getString("PP_CNPJCPF"),
                        extras.getString("PP_COMPLEMENT"),
                        extras.getString("PP_COMPANYNAME"),
                        extras.getString("PP_NICKNAME"),
                        extras.getString("PP_STATE"),
                        extras.getString("PP_EMAIL")
                )
            }
        }
    }
}
