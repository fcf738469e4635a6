/*
 * Connection for a payment. It sends the message on bind, passes both listeners to its superclass
 * and reads the post-operation reply into a PlugPagTransactionResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult

/**
 * Declared open so that other connections can extend it.
 */
open class PaymentServiceConnection(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?) : SynchronousServiceConnection<PlugPagTransactionResult>(message, listener, printerListener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?): PaymentServiceConnection = PaymentServiceConnection(message, listener, printerListener)
    }

    /**
     * toTransactionResult passes null in the third position, and a missing nationality becomes
     * UNAVAILABLE. A nationality name not in CardIssuerNationality makes valueOf throw
     * IllegalArgumentException.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { it.toTransactionResult() }
}
