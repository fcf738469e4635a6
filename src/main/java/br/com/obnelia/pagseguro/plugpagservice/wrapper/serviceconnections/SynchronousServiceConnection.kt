/*
 * Turns a service exchange into a blocking call: the caller waits in await until onPostOperation
 * records metrics and releases the shared latch. Update intents seen before handling go to the
 * event listener as progress or to the printer listener as a print outcome, while subclasses fill
 * result or exception.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.Intent
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.connection.PlugPagLatch
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.metric.MetricResult

abstract class SynchronousServiceConnection<RESULT : Any>(message: Message, val listener: PlugPagEventListener? = null, val printerListener: PlugPagPrinterListener? = null) : BaseServiceConnection(message) {
    /**
     * Unset until a subclass assigns it; reading it while unset throws, so onPostOperation checks
     * isInitialized instead.
     */
    lateinit var result: RESULT
    var exception: PlugPagException? = null
    var metricResult = MetricResult()
    private var latch = PlugPagLatch()
    /**
     * Pairs with latch.release() at the end of onPostOperation; the timeout is handed straight to
     * the latch.
     */
    fun await(secondsTimeout: Int = 0) {
        latch.wait(secondsTimeout)
    }
    override fun onPostOperation(message: Message?) {
        super.onPostOperation(message)
        Logger.debug("Generate default metric")
        // The message must carry an Intent; a null message or another obj type makes this cast
        // throw before the latch is released.
        val messageResult = message?.obj as Intent
        // PP_RESULT may be of any type and is stored as text, so an int 0 becomes "0"; a missing
        // key gives an empty string.
        val result = if (messageResult.extras?.get("PP_RESULT") != null) messageResult.extras?.get("PP_RESULT").toString() else ""
        metricResult.setResult(result)
        metricResult.setErrorCode(
                if (messageResult.extras?.getString("PP_ERROR_CODE") != null) messageResult.extras?.getString("PP_ERROR_CODE").toString() else ""
        )
        metricResult.setErrorMessage(
                if (messageResult.extras?.getString("PP_MESSAGE") != null) messageResult.extras?.getString("PP_MESSAGE").toString() else ""
        )
        metricResult.setResultInitialized(this::result.isInitialized)
        Logger.debug("Release wait service")
        // Released last so every metric field is set before the waiting caller resumes.
        latch.release()
    }

    override fun onPreHandleMessage(message: Message?) {
        val intent = message?.obj as Intent
        if (intent.action == "br.com.obnelia.pagseguro.PLUG_PAG_UPDATE_ACTION") {
            val transactionMessage = intent.getStringExtra("PP_MESSAGE") ?: ""
            val code = intent.getIntExtra("PP_CODE", -3)
            val errorMessage = intent.getStringExtra("PP_ERROR_MESSAGE")
            val resultCode = intent.getIntExtra("PP_RESULT", 0)
            val errorCode = intent.getStringExtra("PP_ERROR_CODE")
            val action = intent.getStringExtra("PP_ACTION")
            // Only this action goes to the event listener; any other action on an update intent is
            // treated as a print report.
            if (action == "PP_ACTION_UPDATE_MESSAGE") {
                val event = PlugPagEventData.getSanitizedEvent(code, transactionMessage)
                listener?.onEvent(event)
            } else {
                val step = intent.getIntExtra("PP_STEP", -1)
                val printData = PlugPagPrintResult(resultCode, errorMessage, errorCode, step)
                // Any nonzero PP_RESULT, for example 5, reports an error; a missing result reads
                // as 0 and counts as success.
                if (resultCode != 0) {
                    printerListener?.onError(printData)
                } else {
                    printerListener?.onSuccess(printData)
                }
            }
        }

        super.onPreHandleMessage(message)
    }

}
