/*
 * Blocks for a technician print operation and, when the service reports completion, stores either
 * a PlugPagException or a PlugPagTechPrintResult for the waiting caller.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.Intent
import android.os.Bundle
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTechPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

open class TechnicianPrintServiceConnection(
        message: Message,
        listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?) : SynchronousServiceConnection<PlugPagTechPrintResult>(message, listener, printerListener) {

    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener? = null, printerListener: PlugPagPrinterListener? = null): TechnicianPrintServiceConnection {
            return TechnicianPrintServiceConnection(message, listener, printerListener)
        }
    }

    override fun handleMessage(message: Message?) {
        val messageResult = message?.obj as Intent
        // Intents with any other action are ignored here, leaving result and exception untouched.
        if (messageResult.action == "br.com.obnelia.pagseguro.PLUG_PAG_POST_OPERATION_ACTION") {
            Logger.debug((String.format("[%s] Decrementing latch", this.javaClass.simpleName)))
            // A missing bundle is read as empty, which leads to the success branch with a result
            // of 0.
            val extras = messageResult.extras ?: Bundle()
            // The mere presence of PP_ERROR_CODE chooses the error path, even with an empty value;
            // a missing PP_MESSAGE becomes an empty string.
            if (extras.containsKey("PP_ERROR_CODE")) {
                val errorMessage = extras.getString("PP_MESSAGE","")
                val errorCode = extras.getString("PP_ERROR_CODE", "")
                exception = PlugPagException(errorMessage, errorCode)
            } else {
                val i = extras.getInt("PP_RESULT")

                result = PlugPagTechPrintResult(i)
            }
        }
    }

}
