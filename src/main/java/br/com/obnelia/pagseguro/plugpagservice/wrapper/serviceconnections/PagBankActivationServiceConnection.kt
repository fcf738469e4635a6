/*
 * Connection for PagBank activation. It sends the message on bind and reads the post-operation
 * reply into a PlugPagPagBankActivationResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPagBankActivationResult

class PagBankActivationServiceConnection(message: Message, listener: PlugPagEventListener?) : SynchronousServiceConnection<PlugPagPagBankActivationResult>(message, listener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?): PagBankActivationServiceConnection = PagBankActivationServiceConnection(message, listener)
    }

    /**
     * PP_RESULT reads as 0 when absent; an error reply becomes the exception before this lambda
     * would run.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { PlugPagPagBankActivationResult(it.getInt("PP_RESULT")) }
}
