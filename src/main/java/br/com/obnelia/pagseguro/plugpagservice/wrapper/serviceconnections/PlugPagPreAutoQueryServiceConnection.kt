/*
 * Connection for a pre-authorisation query. It sends the message on bind and reads the
 * post-operation reply into a PlugPagPreAutoQueryResult: the reply's status plus one
 * PlugPagTransactionResult per returned transaction code.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoQueryResult

class PlugPagPreAutoQueryServiceConnection(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?) : SynchronousServiceConnection<PlugPagPreAutoQueryResult>(message, listener, printerListener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?): PlugPagPreAutoQueryServiceConnection = PlugPagPreAutoQueryServiceConnection(message, listener, printerListener)
    }

    /**
     * The pre-authorisations come as parallel arrays of code, id and amount.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { extras ->
        val ids = extras.getStringArray("PP_TRANSACTION_IDS") ?: emptyArray()
        // A missing ids or amounts array becomes empty, so it must be at least as long as the
        // codes array for index i below to be read.
        val amounts = extras.getStringArray("PP_AMOUNTS") ?: emptyArray()
        // Every entry is marked RET_OK whatever the overall status. For example, codes ["A", "B"],
        // ids ["1", "2"] and amounts ["100", "200"] give two results: A with 1 and 100, and B with
        // 2 and 200.
        val transactions = extras.getStringArray("PP_TRANSACTION_CODES")?.mapIndexed { i, code ->
            PlugPagTransactionResult(PlugPag.RET_OK, transactionCode = code, transactionId = ids[i], amount = amounts[i])
        }
        // Missing codes give an empty list rather than an unset result, unlike the installment
        // connections. The status comes from PP_RESULT and is 0 when that key is missing.
        PlugPagPreAutoQueryResult(extras.getInt("PP_RESULT"), transactions ?: emptyList())
    }
}
