/*
 * Connection that registers a print-action listener with the service and reads its acknowledgement
 * into a PlugPagPrintActionResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintActionResult

class SetPrintActionListenerServiceConnection(message: Message, listener: PlugPagEventListener?) : SynchronousServiceConnection<PlugPagPrintActionResult>(message, listener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?): SetPrintActionListenerServiceConnection = SetPrintActionListenerServiceConnection(message, listener)
    }

    /**
     * PP_RESULT reads as 0 when absent; an error reply becomes the exception instead of a result.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { PlugPagPrintActionResult(it.getInt("PP_RESULT")) }
}
