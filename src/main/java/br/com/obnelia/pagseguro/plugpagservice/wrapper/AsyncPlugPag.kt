/*
 * Implements the asynchronous forms of the terminal operations on top of BasePlugPag by passing
 * each caller's listener and a blocking service call to asyncMethods. Payment, void, activation
 * and deactivation first store adapter callbacks in the shared eventListener and printerListener
 * fields. The blocks read those fields when they run. The abort and reprint methods reuse whatever
 * the fields last held. getEventListener and getPrinterListener build the adapters, which turn
 * service events and print results into calls on the caller's listener.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context

import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagSetStylesListener

import metrics.MetricListener

abstract class AsyncPlugPag(context: Context, metricListener: MetricListener?) :
    BasePlugPag(context, metricListener) {

    /**
     * Passes the stored eventListener, so abort progress goes to the listener set by the latest
     * payment, void or activation call.
     */
    override fun asyncAbort(listener: PlugPagAbortListener) {
        asyncMethods.asyncAbort(listener) {
            servicePagCommand.abort(eventListener, true)
        }
    }

    override fun asyncAbortNFC(listener: PlugPagAbortListener) {
        asyncMethods.asyncAbortNFC(listener) {
            abortNFC()
        }
    }

    override fun asyncCalculateInstallments(saleValue: String, listener: PlugPagInstallmentsListener) {
        asyncMethods.asyncCalculateInstallments(listener) {
            servicePagCommand.calculateInstallments(saleValue, true)
        }
    }

    override fun asyncDeactivate(activationData: PlugPagActivationData, listener: PlugPagActivationListener) {
        // This must be assigned before the block is queued, because the block reads the field
        // itself, not a captured copy, when it runs.
        eventListener = getEventListener(listener)
        asyncMethods.asyncDeactivate(listener) {
            servicePagCommand.deactivate(activationData, eventListener, true)
        }
    }

    override fun asyncGetLastApprovedTransaction(listener: PlugPagLastTransactionListener) {
        asyncMethods.asyncGetLastApprovedTransaction(listener) {
            servicePagCommand.getLastApprovedTransaction(true)
        }
    }

    override fun asyncIsAuthenticated(isActivatedListener: PlugPagIsActivatedListener) {
        asyncMethods.asyncIsAuthenticated(isActivatedListener) {
            servicePagCommand.isAuthenticated(true)
        }
    }

    override fun asyncReadNFC(cardData: PlugPagNearFieldCardData, listener: PlugPagNFCListener) {
        asyncMethods.asyncReadNFC(listener) {
            readFromNFCCard(cardData)
        }
    }

    /**
     * The listener argument goes only to asyncMethods, while the service call uses the
     * printerListener field set by the last payment or void.
     */
    override fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener) {
        asyncMethods.asyncReprintCustomerReceipt(listener) {
            servicePagCommand.reprintCustomerReceipt(eventListener, printerListener, true)
        }
    }

    override fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener) {
        asyncMethods.asyncReprintEstablishmentReceipt(listener) {
            servicePagCommand.reprintStablishmentReceipt(eventListener, printerListener, true)
        }
    }

    override fun asyncSetStyles(styleData: PlugPagStyleData, isSetStylesListener: PlugPagSetStylesListener) {
        asyncMethods.asyncSetStyle(isSetStylesListener) {
            servicePagCommand.setStyleData(styleData, printerLayout, true)
        }
    }

    override fun asyncWriteNFC(cardData: PlugPagNearFieldCardData, listener: PlugPagNFCListener) {
        asyncMethods.asyncWriteNFC(listener) {
            writeToNFCCard(cardData)
        }
    }

    override fun disposeSubscriber() {
        asyncMethods.disposeSubscriber()
    }

    override fun doAsyncApduCommand(command: ByteArray, dataLength: Int, listener: PlugPagAPDUCmdExchangeListener) {
        asyncMethods.asyncApduCommand(listener) {
            apduCommand(command, dataLength)
        }
    }

    override fun doAsyncInitializeAndActivatePinpad(activationData: PlugPagActivationData, listener: PlugPagActivationListener) {
        eventListener = getEventListener(listener)
        asyncMethods.doAsyncInitializeAndActivatePinpad(listener) {
            servicePagCommand.initializeAndActivatePinpad(activationData, eventListener, true)
        }
    }

    override fun doAsyncPayment(paymentData: PlugPagPaymentData, listener: PlugPagPaymentListener) {
        // Both adapters are set before the block is built, so this payment's progress and print
        // outcomes reach this listener.
        eventListener = getEventListener(listener)
        printerListener = getPrinterListener(listener)
        asyncMethods.doAsyncPayment(listener) {
            servicePagCommand.doPayment(paymentData, eventListener, printerListener, printerLayout, true) {
                // Keeps the connection object that the service hands back during the payment in
                // the shared paymentConnection field.
                paymentConnection = it
            }
        }
    }

    override fun doAsyncVoidPayment(voidData: PlugPagVoidData, listener: PlugPagPaymentListener) {
        eventListener = getEventListener(listener)
        printerListener = getPrinterListener(listener)
        // Voids use the same adapters as payments, so void progress arrives through
        // onPaymentProgress.
        asyncMethods.doAsyncVoidPayment(listener) {
            servicePagCommand.voidPayment(voidData, eventListener, printerListener, printerLayout, true)
        }
    }

    /**
     * Callback used to send progress messages
     */
    fun <T> getEventListener(listener: T): PlugPagEventListener {
        // Each call builds a fresh anonymous adapter, and the generic parameter lets one builder
        // serve both payment and activation listeners.
        return object : PlugPagEventListener {
            override fun onEvent(data: PlugPagEventData) {
                // Rebuilds the event from its code and custom message only, so the incoming
                // foreignMessage is not passed in.
                val event = PlugPagEventData.getSanitizedEvent(data.eventCode, data.customMessage)
                // Dispatch depends on the runtime type. For example, a PlugPagActivationListener
                // receives onActivationProgress, while any other type only produces a log line and
                // its event is dropped.
                when (listener) {
                    is PlugPagPaymentListener -> listener.onPaymentProgress(event)
                    is PlugPagActivationListener -> listener.onActivationProgress(event)
                    else -> Logger.info("Listener type not found")
                }
            }
        }
    }

    /**
     * Callback used to send print payment events
     */
    fun getPrinterListener(paymentListener: PlugPagPaymentListener): PlugPagPrinterListener {
        // Forwards print success and failure to the payment listener unchanged and adds no
        // handling of its own.
        return object : PlugPagPrinterListener {
            override fun onSuccess(result: PlugPagPrintResult) {
                paymentListener.onPrinterSuccess(result)
            }

            override fun onError(result: PlugPagPrintResult) {
                paymentListener.onPrinterError(result)
            }
        }
    }
}
