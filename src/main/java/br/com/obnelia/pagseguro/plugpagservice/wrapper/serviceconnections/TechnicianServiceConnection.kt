/*
 * Blocks for a technician activation query and copies every field of the reply bundle into a
 * PlugPagTechActivation, with empty-string or 0 defaults for absent keys.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.Intent
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTechActivation

open class TechnicianServiceConnection(
        message: Message,
        listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?) : SynchronousServiceConnection<PlugPagTechActivation>(message, listener, printerListener) {

    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener? = null, printerListener: PlugPagPrinterListener? = null): TechnicianServiceConnection {
            return TechnicianServiceConnection(message, listener, printerListener)
        }
    }

    /**
     * Unlike the print connection, no action check is made, so every handled intent with extras
     * overwrites result, and exception is never set.
     */
    override fun handleMessage(message: Message?) {
        val messageResult = message?.obj as Intent
        Logger.debug((String.format("[%s] Decrementing latch", this.javaClass.simpleName)) )
        val extras = messageResult.extras
        // Without extras the result stays uninitialized, which onPostOperation records as
        // resultInitialized false.
        if (extras != null) {
            // Error code and message travel inside the result rather than as an exception; a
            // missing PP_RESULT becomes 0.
            result = PlugPagTechActivation(
                    extras.getString("SIM_CARD",""),
                    extras.getString("COMM_TYPE",""),
                    extras.getString("PP_OPERATOR_NAME",""),
                    extras.getString("TECHNICIAN_NAME",""),
                    extras.getString("SERVICE_ORDER_NUMBER",""),
                    extras.getString("DATE_TIME",""),
                    extras.getInt("PP_RESULT",0),
                    extras.getString("PP_ERROR_CODE",""),
                    extras.getString("PP_MESSAGE","")
            )
            Logger.debug("TechnicianServiceConnection - [Success] $result")
        } else {
            Logger.debug((String.format("TechnicianServiceConnection - [Error] empty intent", this.javaClass.simpleName)) )
        }

    }
}
