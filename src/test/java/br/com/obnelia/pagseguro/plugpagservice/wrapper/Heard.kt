/*
 * Implements each listener interface the PlugPag wrapper calls back through one object, appending
 * a short text per callback to said. The list is a CopyOnWriteArrayList, so callbacks from other
 * threads can append while a test reads it. Callbacks of different interfaces share text shapes,
 * so tests match on the text, whichever interface delivered it: payment progress, activation
 * progress and onEvent all write "event <code>", and both printer success callbacks write "printed
 * <steps>". last() gives the newest entry with a prefix, or null until one has come, which makes
 * it usable as an awaitMain condition.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagSetStylesListener
import java.util.concurrent.CopyOnWriteArrayList

/** One listener of every kind the wrapper calls back; it writes down what it hears, in order. */
class Heard : PlugPagPaymentListener, PlugPagActivationListener, PlugPagAbortListener, PlugPagInstallmentsListener,
    PlugPagIsActivatedListener, PlugPagLastTransactionListener, PlugPagSetStylesListener, PlugPagPrinterListener,
    PlugPagPrintActionListener, PlugPagEventListener {
    val said: MutableList<String> = CopyOnWriteArrayList()
    /** The last thing heard that starts with prefix, once it has come. */
    fun last(prefix: String) = said.lastOrNull { it.startsWith(prefix) }
    /**
     * onSuccess and onError are overloaded by argument type: a transaction result writes
     * "ok"/"error", an initialization result "activation"/"activation error", a print result
     * "printed"/"print error".
     */
    override fun onSuccess(result: PlugPagTransactionResult) { said += "ok ${result.transactionCode}" }
    override fun onError(result: PlugPagTransactionResult) { said += "error ${result.errorCode} ${result.errorMessage}" }
    override fun onPaymentProgress(eventData: PlugPagEventData) { said += "event ${eventData.eventCode}" }
    override fun onPrinterSuccess(printerResult: PlugPagPrintResult) { said += "printed ${printerResult.steps}" }
    override fun onPrinterError(printerResult: PlugPagPrintResult) { said += "print error ${printerResult.errorCode}" }
    override fun onSuccess(result: PlugPagInitializationResult) { said += "activation ${result.result}" }
    override fun onError(result: PlugPagInitializationResult) { said += "activation error ${result.errorCode}" }
    override fun onActivationProgress(data: PlugPagEventData) { said += "event ${data.eventCode}" }
    override fun onAbortRequested(abortRequested: Boolean) { said += "abort $abortRequested" }
    /**
     * The message-only error shares the "error " prefix with transaction errors.
     */
    override fun onError(errorMessage: String) { said += "error $errorMessage" }
    /**
     * The array form is logged through toList(), so its strings appear as a list.
     */
    override fun onCalculateInstallments(installments: Array<String>) { said += "installments ${installments.toList()}" }
    override fun onCalculateInstallmentsWithTotalAmount(installments: List<PlugPagInstallment>) { said += "installments $installments" }
    override fun onIsActivated(isActivated: Boolean) { said += "activated $isActivated" }
    override fun onRequestedLastTransaction(result: PlugPagTransactionResult) { said += "last ${result.transactionCode}" }
    override fun onSetStylesFinished(success: Boolean) { said += "styles $success" }
    override fun onSuccess(result: PlugPagPrintResult) { said += "printed ${result.steps}" }
    override fun onError(result: PlugPagPrintResult) { said += "print error ${result.errorCode}" }
    override fun onPrintAction(action: Int) { said += "print action $action" }
    override fun onEvent(data: PlugPagEventData) { said += "event ${data.eventCode}" }
}
