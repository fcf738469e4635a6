package br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagSetStylesListener

/**
 * The operation is typed () -> Any?, so one signature serves every call and the result type is not
 * checked at compile time against the listener.
 */
interface PlugPagAsyncContract {

    fun doAsyncPayment(listener: PlugPagPaymentListener, operation: () -> Any?)

    fun doAsyncVoidPayment(listener: PlugPagPaymentListener, operation: () -> Any?)

    fun asyncSetStyle(listener: PlugPagSetStylesListener, operation: () -> Any?)

    fun asyncAbort(listener: PlugPagAbortListener, operation: () -> Any?)

    fun asyncGetLastApprovedTransaction(listener: PlugPagLastTransactionListener, operation: () -> Any?)

    fun asyncApduCommand(listener: PlugPagAPDUCmdExchangeListener, operation: () -> Any?)

    fun doAsyncInitializeAndActivatePinpad(listener: PlugPagActivationListener, operation: () -> Any?)

    fun asyncDeactivate(listener: PlugPagActivationListener, operation: () -> Any?)

    /**
     * The listener here is a PlugPagIsActivatedListener, not the PlugPagActivationListener used by
     * the activate and deactivate calls.
     */
    fun asyncIsAuthenticated(
        isActivatedListener: PlugPagIsActivatedListener,
        operation: () -> Any?
    )

    fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener, operation: () -> Any?)

    fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener, operation: () -> Any?)

    fun asyncCalculateInstallments(listener: PlugPagInstallmentsListener, operation: () -> Any?)

    fun asyncCalculateInstallmentsWithTotalAmount(listener: PlugPagInstallmentsListener, operation: () -> Any?)

    fun asyncWriteNFC(listener: PlugPagNFCListener, operation: () -> Any?)

    fun asyncReadNFC(listener: PlugPagNFCListener, operation: () -> Any?)

    fun asyncAbortNFC(listener: PlugPagAbortListener, operation: () -> Any?)

    /**
     * Takes no listener or operation, unlike every other member of this contract.
     */
    fun disposeSubscriber()
}
