/*
 * Connection for a transaction query that reads the post-operation reply into a
 * PlugPagTransactionResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult

class QueryTransactionServiceConnection(message: Message) : SynchronousServiceConnection<PlugPagTransactionResult>(message) {
    companion object {
        fun newInstance(message: Message): QueryTransactionServiceConnection = QueryTransactionServiceConnection(message)
    }

    /**
     * Parses the reply the same way PaymentServiceConnection does, but this connection takes no
     * event or printer listener.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { it.toTransactionResult() }
}
