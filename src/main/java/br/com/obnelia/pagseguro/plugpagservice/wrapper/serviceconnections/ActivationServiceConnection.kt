/*
 * Connection for activation. It sends the message on bind and reads the post-operation reply into
 * a PlugPagInitializationResult holding the PP_RESULT integer.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult

class ActivationServiceConnection(message: Message, listener: PlugPagEventListener?) : SynchronousServiceConnection<PlugPagInitializationResult>(message, listener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?): ActivationServiceConnection = ActivationServiceConnection(message, listener)
    }

    /**
     * Replies that carry PP_ERROR_CODE never reach this lambda, because readPostOperation turns
     * them into the exception instead.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { PlugPagInitializationResult(it.getInt("PP_RESULT")) }
}
