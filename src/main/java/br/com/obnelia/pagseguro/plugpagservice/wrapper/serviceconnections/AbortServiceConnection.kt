/*
 * Connection for an abort request. The base class sends the message on bind, and handleMessage
 * turns the post-operation reply into a PlugPagAbortResult through readPostOperation.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAbortResult

class AbortServiceConnection(message: Message, listener: PlugPagEventListener?) : SynchronousServiceConnection<PlugPagAbortResult>(message, listener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?): AbortServiceConnection = AbortServiceConnection(message, listener)
    }

    /**
     * getInt yields 0 when PP_RESULT is absent, so a reply without that key still produces a
     * result.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { PlugPagAbortResult(it.getInt("PP_RESULT")) }
}
