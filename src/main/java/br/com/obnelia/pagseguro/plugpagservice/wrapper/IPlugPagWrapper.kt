package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.os.RemoteException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.enums.DeepLink
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAbortListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagActivationListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagInstallmentsListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagIsActivatedListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagLastTransactionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPaymentListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagSetStylesListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc.IWrapperNFC
import br.com.obnelia.pagseguro.plugpagservice.wrapper.printer.IWrapperPrinter
import br.com.obnelia.pagseguro.plugpagservice.wrapper.system.IWrapperSystem
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.IWrapperUserProfile

/**
 * Single entry point that extends the NFC, user profile, printer and system wrappers, so an
 * implementation must provide their members as well.
 */
interface IPlugPagWrapper : IWrapperNFC, IWrapperUserProfile, IWrapperPrinter, IWrapperSystem {

    /**
     * Funcao para pegar os dados do cartao que estiver no leitor.
     */
    fun getCardData(): PlugPagCardInfoResult

    /**
     * Método para definir os estilos.
     */
    fun setStyleData(styleData: PlugPagStyleData): Boolean

    /**
     * Método assicrono para definir os estilos.
     */
    fun asyncSetStyles(styleData: PlugPagStyleData, isSetStylesListener: PlugPagSetStylesListener)

    /**
     * Funcao para fazer o pagamento
     */
    fun doPayment(paymentData: PlugPagPaymentData): PlugPagTransactionResult

    /**
     * Async form of doPayment.
     */
    fun doAsyncPayment(paymentData: PlugPagPaymentData, listener: PlugPagPaymentListener)

    /**
     * Método que desconecta do serviço
     */
    fun unbindService()

    /**
     * Funcao para obter o numero de serie do equipamento.
     */
    val serialNumber: String

    /**
     * Obtem o nome do modelo da maquininha.
     */
    val model: String

    /**
     * Funcao que retorna os dados do subadquirente.
     */
    fun getSubAcquirerData(): PlugPagSubAcquirerResult

    /**
     * Faz o cancelamento de qualquer transação de pagamento, caso o Pin Pad esteja processando
     * alguma transação.
     */
    fun abort(): PlugPagAbortResult

    /**
     * Faz o cancelamento de qualquer transação de pagamento, caso o Pin Pad esteja processando
     * alguma transação.
     */
    fun asyncAbort(listener: PlugPagAbortListener)

    /**
     * Async abort for NFC operations. Unlike most async calls here, its listener is not nullable.
     */
    fun asyncAbortNFC(listener: PlugPagAbortListener)

    fun setPlugPagCustomPrinterLayout(plugPagCustomPrinterLayout: PlugPagCustomPrinterLayout)

    fun setPrintActionListener(printListener: PlugPagPrintActionListener?): PlugPagPrintActionResult

    /**
     * Declared to throw RemoteException, so Java callers must handle a failed service call.
     * phoneNumber may be omitted and then is null.
     */
    @Throws(RemoteException::class)
    fun doPrintAction(action: Int, phoneNumber: String? = null)

    /**
     * Método para efetivar uma pre autorização.
     * @param effectuatePreAutoData {PlugPagEffectuatePreAutoData}
     */
    fun doEffectuatePreAuto(
            effectuatePreAutoData: PlugPagEffectuatePreAutoData
    ): PlugPagTransactionResult

    /**
     * Método para obter a lista de pre autorizacões do PagSeguro.
     */
    fun getPreAutoList(): PlugPagPreAutoQueryResult
    fun getLastApprovedTransaction(): PlugPagTransactionResult
    fun asyncGetLastApprovedTransaction(listener: PlugPagLastTransactionListener)
    /**
     * Metodo de cancelamento de pagamento / voucher.
     * @property voidData {PlugPagVoidData}
     * @return Respota sincrona {PlugPagTransactionResult}
     */
    fun voidPayment(voidData: PlugPagVoidData): PlugPagTransactionResult

    /**
     * Async form of voidPayment. Results arrive on a PlugPagPaymentListener, the same listener
     * type doAsyncPayment uses.
     */
    fun doAsyncVoidPayment(
        voidData: PlugPagVoidData,
        listener: PlugPagPaymentListener,
    )

    /**
     * Overloaded by argument type: this one takes PlugPagPreAutoData and the next takes
     * PlugPagPreAutoKeyingData. Both return a PlugPagTransactionResult.
     */
    fun doPreAutoCreate(
            plugPagPreAutoData: PlugPagPreAutoData
    ): PlugPagTransactionResult

    fun doPreAutoCreate(
            plugPagPreAutoKeyingData: PlugPagPreAutoKeyingData
    ): PlugPagTransactionResult

    /**
     * Método para obter os dados pre autorizados no PagSeguro.
     */
    fun getPreAutoData(plugPagPreAutoData: PlugPagPreAutoQueryData?): PlugPagTransactionResult

    /**
     * Método para obter dados pre autorizado digitado no PagSeguro.
     */
    fun getKeyedInPreAutoData(plugPagPreAutoQueryData: PlugPagPreAutoQueryData): PlugPagTransactionResult

    /**
     * Funcao assincrona para fazer a inicializacao/ativacao do pinpad.
     */
    fun doAsyncInitializeAndActivatePinpad(activationData: PlugPagActivationData, listener: PlugPagActivationListener)

    fun isAuthenticated(): Boolean
    fun asyncIsAuthenticated(isActivatedListener: PlugPagIsActivatedListener)
    fun checkPermissionPlugPagService(): Boolean

    fun initPagBankActivation(): PlugPagPagBankActivationResult

    fun initializeSubAcquirer(data: PlugPagSubAcquirerData): PlugPagInitializationResult
    /**
     * dataLength is passed apart from command, so it is not implied to equal command.size.
     */
    fun doAsyncApduCommand(command: ByteArray, dataLength: Int, listener: PlugPagAPDUCmdExchangeListener)
    fun startOnBoarding()

    /**
     * Método para cancelar uma pre autorização.
     */
    fun doPreAutoCancel(transactionId: String, transactionCode: String): PlugPagTransactionResult

    fun isServiceBusy(): Boolean
    fun reprintCustomerReceipt(): PlugPagPrintResult
    fun reprintStablishmentReceipt(): PlugPagPrintResult
    fun asyncReprintCustomerReceipt(listener: PlugPagPrinterListener)
    fun asyncReprintEstablishmentReceipt(listener: PlugPagPrinterListener)

    /**
     * Funcao para setar os listeners do onEvent
     */
    fun setEventListener(listener: PlugPagEventListener?)

    /**
     * Funcao para parar de fazer update do onEvent
     */
    fun disposeSubscriber()
    /**
     * Only a Boolean comes back, so callers see success or failure but no error detail.
     */
    fun sendReceiptSMS(smsData: PlugPagReceiptSMSData): Boolean

    /**
     * saleValue is a String, as in both calculateInstallments overloads, not a number type.
     */
    fun asyncCalculateInstallments(saleValue: String, listener: PlugPagInstallmentsListener)

    fun deactivate(activationData: PlugPagActivationData): PlugPagInitializationResult
    fun asyncDeactivate(activationData: PlugPagActivationData, listener: PlugPagActivationListener)

    /**
     * Returns a bare Int status rather than a result object.
     */
    fun updateRemoteConfig(): Int

    fun hasCapability(capability : Int): Boolean
    fun hasSoftwareCapability(operation: Int): Boolean
    /**
     * Adds a mode argument to the single-argument hasSoftwareCapability check.
     */
    fun hasSoftwareCapability(operation: Int, mode: Int): Boolean

    fun asyncReadNFC(cardData: PlugPagNearFieldCardData, listener: PlugPagNFCListener)
    fun asyncWriteNFC(cardData: PlugPagNearFieldCardData, listener: PlugPagNFCListener)
    /**
     * Two overloads: this one takes an installment type and returns PlugPagInstallment objects,
     * while the other returns plain strings.
     */
    fun calculateInstallments(saleValue: String, installmentType: Int): List<PlugPagInstallment>
    fun calculateInstallments(saleValue: String): Array<String>
    fun hasSubAcquirer(): Boolean
    fun initializeAndActivatePinpad(activationData: PlugPagActivationData): PlugPagInitializationResult
    fun invalidateAuthentication()
    fun invalidateSubAcquirer(): Boolean
    fun removeDeeplink(deeplink: DeepLink)
    fun setDeeplink(deeplink: DeepLink, uri: String)
    fun setPrinterListener(listener: PlugPagPrinterListener?)
}
