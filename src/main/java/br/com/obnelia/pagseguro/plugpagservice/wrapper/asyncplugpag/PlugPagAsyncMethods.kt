/*
 * Runs operations handed in as lambdas through observables built by the shared PlugPagObservables,
 * and turns each outcome into a call on the caller's listener. Each async method follows the same
 * path. It wraps the operation with createSimpleObservable and subscribes with a success handler
 * that logs and checks the result. It also passes an error handler that logs the throwable and
 * reports a substitute result or message. The single mutable field keeps the Disposable of the
 * latest subscription, so disposeSubscriber reaches only the operation started most recently. The
 * success code varies by operation: 0 for abort, activation, printing and payments, 1 for NFC
 * reads and writes.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag

import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAbortResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.applyErrorOrUnknown
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.errorCodeOrUnknown
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.messageOrUnknown
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagSetStylesListener

import io.reactivex.disposables.Disposable

/**
 * Implements PlugPagAsyncContract on top of one PlugPagObservables instance, which is the only
 * source of observables here. Instances come from the constructor or from the companion create.
 */
class PlugPagAsyncMethods(
    private val plugPagObservables: PlugPagObservables
) : PlugPagAsyncContract {

    /**
     * Each async method overwrites this with its new subscription without touching the previous
     * value, so only the latest subscription can be disposed through disposeSubscriber.
     */
    private var subscribe: Disposable? = null

    /**
     * Reports the abort as a boolean. Result code 0 gives onAbortRequested(true), and any other
     * code, say 5, gives false. A thrown error goes to onError with the message from
     * messageOrUnknown.
     */
    override fun asyncAbort(listener: PlugPagAbortListener, operation: () -> PlugPagAbortResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagAbortResult ->
                    Logger.info("asyncAbort = $plugPagAbortResult")
                    listener.onAbortRequested(plugPagAbortResult.result == 0)
                },
                { throwable ->
                    Logger.error("asyncAbort = Error", throwable)
                    listener.onError(throwable.messageOrUnknown)
                }
            )
    }

    /**
     * Unlike asyncAbort, the NFC result is only logged: any emitted result reports
     * onAbortRequested(true) whatever its result code, and only a thrown error reaches onError.
     */
    override fun asyncAbortNFC(listener: PlugPagAbortListener, operation: () -> PlugPagNFCResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagNFCResult ->
                    Logger.info("asyncAbortNFC = $plugPagNFCResult")
                    listener.onAbortRequested(true)
                },
                { throwable ->
                    Logger.error("asyncAbortNFC = Error", throwable)
                    listener.onError(throwable.messageOrUnknown)
                }
            )
    }

    /**
     * On success the exchange result is passed through applyErrorOrUnknown before onSuccess, with
     * no result code checked here. On error a fresh PlugPagCmdExchangeResult is built that carries
     * only the throwable's message and error code, both taken through the fallback extensions.
     */
    override fun asyncApduCommand(listener: PlugPagAPDUCmdExchangeListener, operation: () -> PlugPagCmdExchangeResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagCmdExchangeResult ->
                    Logger.info("asyncApduCommand = $plugPagCmdExchangeResult")
                    listener.onSuccess(plugPagCmdExchangeResult.applyErrorOrUnknown())
                },
                { throwable ->
                    Logger.error("asyncApduCommand = Error", throwable)
                    listener.onError(
                        PlugPagCmdExchangeResult(
                            unexpectedErrorMessage = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown
                        )
                    )
                }
            )
    }

    /**
     * An empty array from the operation counts as a failure and goes to onError with a fixed
     * message. As a result, onCalculateInstallments only ever receives at least one entry.
     */
    override fun asyncCalculateInstallments(
        listener: PlugPagInstallmentsListener,
        operation: () -> Array<String>
    ) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { arrays ->
                    Logger.info("asyncCalculateInstallments = $arrays")
                    if (arrays.isNullOrEmpty()) {
                        listener.onError("Nâo foi possível calcular as parcelas")
                    } else {
                        listener.onCalculateInstallments(arrays)
                    }
                },
                { throwable ->
                    Logger.error("asyncCalculateInstallments = Error", throwable)
                    listener.onError(throwable.messageOrUnknown)
                }
            )
    }

    /**
     * Same flow as asyncCalculateInstallments but for a list of PlugPagInstallment. An empty list
     * goes to onError with a fixed message, and a non-empty one goes to
     * onCalculateInstallmentsWithTotalAmount.
     */
    override fun asyncCalculateInstallmentsWithTotalAmount(
        listener: PlugPagInstallmentsListener,
        operation: () -> List<PlugPagInstallment>
    ) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { arrays ->
                    Logger.info("asyncCalculateInstallmentsWithTotalAmount = $arrays")
                    if (arrays.isNullOrEmpty()) {
                        listener.onError("Não foi possível calcular as parcelas")
                    } else {
                        listener.onCalculateInstallmentsWithTotalAmount(arrays)
                    }
                },
                { throwable ->
                    Logger.error("asyncCalculateInstallmentsWithTotalAmount = Error", throwable)
                    listener.onError(throwable.messageOrUnknown)
                }
            )
    }

    /**
     * Deactivation succeeds only on result code 0. Any other code passes the unchanged result to
     * onError, so the listener sees the device's own code and message.
     */
    override fun asyncDeactivate(listener: PlugPagActivationListener, operation: () -> PlugPagInitializationResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagInitializationResult ->
                    Logger.info("asyncDeactivate = $plugPagInitializationResult")
                    if (plugPagInitializationResult.result == 0) {
                        listener.onSuccess(plugPagInitializationResult)
                    } else {
                        listener.onError(plugPagInitializationResult)
                    }
                },
                { throwable ->
                    Logger.error("asyncDeactivate = Error", throwable)
                    // The value -9999 marks a failure that came from a thrown error rather than
                    // from a returned result. The message falls back to
                    // GENERIC_ACTIVATION_ERROR_MESSAGE when the throwable has none.
                    listener.onError(
                        PlugPagInitializationResult(
                            result = -9999,
                            errorCode = throwable.errorCodeOrUnknown,
                            errorMessage = throwable.message ?: GENERIC_ACTIVATION_ERROR_MESSAGE
                        )
                    )
                }
            )
    }

    /**
     * No result code is checked here, so every emitted transaction goes to
     * onRequestedLastTransaction. Only a thrown error reaches onError, wrapped in a
     * PlugPagTransactionResult that holds just a message and an error code.
     */
    override fun asyncGetLastApprovedTransaction(
        listener: PlugPagLastTransactionListener,
        operation: () -> PlugPagTransactionResult
    ) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { lastTransactionResult ->
                    Logger.info("asyncGetLastApprovedTransaction = $lastTransactionResult")
                    listener.onRequestedLastTransaction(lastTransactionResult)
                },
                { throwable ->
                    Logger.error("asyncGetLastApprovedTransaction = Error", throwable)
                    listener.onError(
                        PlugPagTransactionResult(
                            errorMessage = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown
                        )
                    )
                }
            )
    }

    /**
     * The operation is typed as Any and cast to Boolean inside the lambda given to
     * createSimpleObservable. A non-Boolean value therefore throws ClassCastException there at run
     * time instead of failing at compile time.
     */
    override fun asyncIsAuthenticated(
        isActivatedListener: PlugPagIsActivatedListener,
        operation: () -> Any
    ) {
        subscribe = plugPagObservables.createSimpleObservable {
            operation() as Boolean
        }.subscribe(
            { isAuthenticated ->
                Logger.info("asyncIsAuthenticated = $isAuthenticated")
                isActivatedListener.onIsActivated(isAuthenticated)
            },
            { throwable ->
                Logger.error("asyncIsAuthenticated = Error", throwable)
                isActivatedListener.onError(throwable.messageOrUnknown)
            }
        )
    }


    /**
     * An NFC read counts as successful only when result is 1. Any other code, for example 0 or -1,
     * goes to onError after applyErrorOrUnknown. A thrown error becomes a fresh PlugPagNFCResult
     * holding only a message and an error code.
     */
    override fun asyncReadNFC(listener: PlugPagNFCListener, operation: () -> PlugPagNFCResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagNFCResult ->
                    Logger.info("asyncReadNFC = $plugPagNFCResult")
                    if (plugPagNFCResult.result == 1) {
                        listener.onSuccess(plugPagNFCResult)
                    } else {
                        listener.onError(plugPagNFCResult.applyErrorOrUnknown())
                    }
                },
                { throwable ->
                    Logger.error("asyncReadNFC = Error", throwable)
                    listener.onError(
                        PlugPagNFCResult(
                            errorMessage = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown
                        )
                    )
                }
            )
    }

    /**
     * Reprinting succeeds on result 0. Any other code hands the returned print result to onError
     * unchanged.
     */
    override fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener, operation: () -> PlugPagPrintResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagPrintResult ->
                    Logger.info("asyncReprintCustomerReceipt = $plugPagPrintResult")
                    if (plugPagPrintResult.result == 0) {
                        listener.onSuccess(plugPagPrintResult)
                    } else {
                        listener.onError(plugPagPrintResult)
                    }
                },
                { throwable ->
                    Logger.error("asyncReprintCustomerReceipt = Error", throwable)
                    // A thrown error becomes a print result with -9999, the throwable's message
                    // and error code, and NO_STEPS_PRINTED. That last value is passed by position
                    // after the named arguments, so it must stay in the fourth place of the
                    // constructor.
                    listener.onError(
                        PlugPagPrintResult(
                            result = -9999,
                            message = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown,
                            NO_STEPS_PRINTED
                        )
                    )
                }
            )
    }

    /**
     * Same mapping as asyncReprintCustomerReceipt: result 0 goes to onSuccess, while other codes
     * and thrown errors go to onError, the latter as a -9999 result with NO_STEPS_PRINTED.
     */
    override fun asyncReprintEstablishmentReceipt(
        listener: PlugPagPrinterListener,
        operation: () -> PlugPagPrintResult
    ) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagPrintResult ->
                    Logger.info("asyncReprintEstablishmentReceipt = $plugPagPrintResult")
                    if (plugPagPrintResult.result == 0) {
                        listener.onSuccess(plugPagPrintResult)
                    } else {
                        listener.onError(plugPagPrintResult)
                    }
                },
                { throwable ->
                    Logger.error("asyncReprintEstablishmentReceipt = Error", throwable)
                    listener.onError(
                        PlugPagPrintResult(
                            result = -9999,
                            message = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown,
                            NO_STEPS_PRINTED
                        )
                    )
                }
            )
    }

    /**
     * The Boolean from the operation is forwarded as it is, so false still arrives through
     * onSetStylesFinished rather than onError. Only a thrown error reaches onError.
     */
    override fun asyncSetStyle(listener: PlugPagSetStylesListener, operation: () -> Boolean) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagSetStyleToPrinterResult ->
                    Logger.info("asyncSetStyle = $plugPagSetStyleToPrinterResult")
                    listener.onSetStylesFinished(plugPagSetStyleToPrinterResult)
                },
                { throwable ->
                    Logger.error("asyncSetStyle = Error", throwable)
                    listener.onError(throwable.messageOrUnknown)
                }
            )
    }

    /**
     * Mirrors asyncReadNFC. Result 1 goes to onSuccess, other codes go to onError after
     * applyErrorOrUnknown, and a throwable becomes a fresh PlugPagNFCResult with message and error
     * code.
     */
    override fun asyncWriteNFC(listener: PlugPagNFCListener, operation: () -> PlugPagNFCResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { plugPagNFCResult ->
                    Logger.info("asyncWriteNFC = $plugPagNFCResult")
                    if (plugPagNFCResult.result == 1) {
                        listener.onSuccess(plugPagNFCResult)
                    } else {
                        listener.onError(plugPagNFCResult.applyErrorOrUnknown())
                    }
                },
                { throwable ->
                    Logger.error("asyncWriteNFC = Error", throwable)
                    listener.onError(
                        PlugPagNFCResult(
                            errorMessage = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown
                        )
                    )
                }
            )
    }

    /**
     * Disposes only the subscription stored last. It does nothing when no async method has run
     * yet, because of the safe call. The field is not cleared afterwards, so it keeps pointing at
     * the disposed subscription until the next async call replaces it.
     */
    override fun disposeSubscriber() {
        subscribe?.dispose()
    }

    /**
     * Activation follows the same rule as asyncDeactivate. Result 0 goes to onSuccess and any
     * other code sends the returned result to onError. A thrown error becomes a -9999 result whose
     * message falls back to GENERIC_ACTIVATION_ERROR_MESSAGE.
     */
    override fun doAsyncInitializeAndActivatePinpad(
        listener: PlugPagActivationListener,
        operation: () -> PlugPagInitializationResult
    ) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { result ->
                    Logger.info("doAsyncInitializeAndActivatePinpad = $result")
                    if (result.result == 0) {
                        listener.onSuccess(result)
                    } else {
                        listener.onError(result)
                    }
                },
                { throwable ->
                    Logger.error("doAsyncInitializeAndActivatePinpad = Error", throwable)
                    listener.onError(
                        PlugPagInitializationResult(
                            result = -9999,
                            errorCode = throwable.errorCodeOrUnknown,
                            errorMessage = throwable.message ?: GENERIC_ACTIVATION_ERROR_MESSAGE
                        )
                    )
                }
            )
    }

    /**
     * A payment counts as successful only when result is non-null and equal to 0. A null result,
     * or any other code such as 3, sends the whole transaction result to onError, so the listener
     * keeps the returned message and code.
     */
    override fun doAsyncPayment(listener: PlugPagPaymentListener, operation: () -> PlugPagTransactionResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { transactionResult ->
                    Logger.info("doAsyncPayment = $transactionResult")
                    if(transactionResult.result != null && transactionResult.result == 0) {
                        listener.onSuccess(transactionResult)
                    } else {
                        listener.onError(transactionResult)
                    }
                },
                { throwable ->
                    Logger.error("doAsyncPayment = Error", throwable)
                    // The error result takes throwable.message directly, which may be null,
                    // together with the code from errorCodeOrUnknown. No result value is passed.
                    listener.onError(
                        PlugPagTransactionResult(
                            errorMessage = throwable.message,
                            errorCode = throwable.errorCodeOrUnknown
                        )
                    )
                }
            )
    }

    /**
     * Voiding uses the same success rule as doAsyncPayment: a non-null result equal to 0 goes to
     * onSuccess, and anything else goes to onError with the unchanged transaction result.
     */
    override fun doAsyncVoidPayment(listener: PlugPagPaymentListener, operation: () -> PlugPagTransactionResult) {
        subscribe = plugPagObservables.createSimpleObservable(operation)
            .subscribe(
                { transactionResult ->
                    Logger.info("doAsyncVoidPayment = $transactionResult")
                    if(transactionResult.result != null && transactionResult.result == 0) {
                        listener.onSuccess(transactionResult)
                    } else {
                        listener.onError(transactionResult)
                    }
                },
                { throwable ->
                    Logger.error("doAsyncVoidPayment = Error", throwable)
                    // Here the message comes from messageOrUnknown, so the error result still
                    // carries a fallback text when the throwable has no message.
                    listener.onError(
                        PlugPagTransactionResult(
                            errorMessage = throwable.messageOrUnknown,
                            errorCode = throwable.errorCodeOrUnknown
                        )
                    )
                }
            )
    }

    companion object {

        /**
         * Fallback text for activation and deactivation errors whose throwable carries no message.
         */
        private const val GENERIC_ACTIVATION_ERROR_MESSAGE = "Erro ao ativar"
        /**
         * Steps value placed in print results built from thrown errors in both reprint methods.
         */
        private const val NO_STEPS_PRINTED = 0

        /**
         * Factory with the same effect as the constructor; it only passes the observables through.
         */
        fun create(observables: PlugPagObservables): PlugPagAsyncMethods {
            return PlugPagAsyncMethods(observables)
        }

    }

}
