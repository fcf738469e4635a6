/*
 * Connection for printing. It sends the message on bind, passes both listeners to its superclass
 * and reads the post-operation reply into a PlugPagPrintResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult

class PrinterServiceConnection(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?) : SynchronousServiceConnection<PlugPagPrintResult>(message, listener, printerListener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?): PrinterServiceConnection = PrinterServiceConnection(message, listener, printerListener)
    }

    /**
     * PP_RESULT and PP_STEP default to 0 and the two strings to null. The error code is read from
     * PP_PRINT_ERROR_CODE, not PP_ERROR_CODE, so a failure reported under that key arrives inside
     * the result instead of as the exception.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { PlugPagPrintResult(it.getInt("PP_RESULT"), it.getString("PP_MESSAGE"), it.getString("PP_PRINT_ERROR_CODE"), it.getInt("PP_STEP")) }
}
