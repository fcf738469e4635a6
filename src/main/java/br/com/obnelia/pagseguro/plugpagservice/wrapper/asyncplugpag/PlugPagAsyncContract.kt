/*
 * Declares the asynchronous calls the wrapper offers, and each pairs a blocking operation lambda
 * with the listener that should learn its outcome. Most calls name the operation's concrete result
 * type, and several calls share one listener type across different operations. The interface fixes
 * only these pairings, so implementations decide where each lambda runs and how its result or
 * failure reaches the listener. The last member takes neither a listener nor an operation.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAbortResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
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
 * Each operation is typed with the result its listener receives.
 */
interface PlugPagAsyncContract {

    /**
     * Payment and void payment share both the listener type and the result type, so one listener
     * implementation can serve either call.
     */
    fun doAsyncPayment(listener: PlugPagPaymentListener, operation: () -> PlugPagTransactionResult)

    fun doAsyncVoidPayment(listener: PlugPagPaymentListener, operation: () -> PlugPagTransactionResult)

    fun asyncSetStyle(listener: PlugPagSetStylesListener, operation: () -> Boolean)

    fun asyncAbort(listener: PlugPagAbortListener, operation: () -> PlugPagAbortResult)

    fun asyncGetLastApprovedTransaction(listener: PlugPagLastTransactionListener, operation: () -> PlugPagTransactionResult)

    fun asyncApduCommand(listener: PlugPagAPDUCmdExchangeListener, operation: () -> PlugPagCmdExchangeResult)

    fun doAsyncInitializeAndActivatePinpad(listener: PlugPagActivationListener, operation: () -> PlugPagInitializationResult)

    /**
     * Deactivation uses the same listener and result types as initialization and activation.
     */
    fun asyncDeactivate(listener: PlugPagActivationListener, operation: () -> PlugPagInitializationResult)

    /**
     * The operation here returns Any, so, unlike the other calls, the signature does not fix what
     * result the listener is handed.
     */
    fun asyncIsAuthenticated(
        isActivatedListener: PlugPagIsActivatedListener,
        operation: () -> Any
    )

    /**
     * Both reprint calls take the same printer listener and print result, and differ only in which
     * receipt the operation reprints.
     */
    fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener, operation: () -> PlugPagPrintResult)

    fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener, operation: () -> PlugPagPrintResult)

    fun asyncCalculateInstallments(listener: PlugPagInstallmentsListener, operation: () -> Array<String>)

    /**
     * This call shares its listener type with the installments call above, yet its operation
     * yields a list of PlugPagInstallment rather than an array of strings.
     */
    fun asyncCalculateInstallmentsWithTotalAmount(listener: PlugPagInstallmentsListener, operation: () -> List<PlugPagInstallment>)

    fun asyncWriteNFC(listener: PlugPagNFCListener, operation: () -> PlugPagNFCResult)

    fun asyncReadNFC(listener: PlugPagNFCListener, operation: () -> PlugPagNFCResult)

    /**
     * This call is typed with the abort listener, yet its operation returns a PlugPagNFCResult
     * rather than the PlugPagAbortResult used by asyncAbort.
     */
    fun asyncAbortNFC(listener: PlugPagAbortListener, operation: () -> PlugPagNFCResult)

    fun disposeSubscriber()
}
