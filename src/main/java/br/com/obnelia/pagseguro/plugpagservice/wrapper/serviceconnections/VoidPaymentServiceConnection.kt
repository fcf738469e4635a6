/*
 * Gives voiding its own connection type by passing the message and both listeners unchanged to
 * PaymentServiceConnection, overriding nothing.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener

class VoidPaymentServiceConnection(
        message: Message,
        listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?) : PaymentServiceConnection(message, listener, printerListener) {
    companion object {
        /**
         * Unlike the technician factories, both listeners must be given explicitly, though null is
         * allowed.
         */
        fun newInstance(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?): VoidPaymentServiceConnection {
            return VoidPaymentServiceConnection(message, listener, printerListener)
        }
    }
}
