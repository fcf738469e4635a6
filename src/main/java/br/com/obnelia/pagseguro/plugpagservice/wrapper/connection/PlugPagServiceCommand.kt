package br.com.obnelia.pagseguro.plugpagservice.wrapper.connection

import android.content.Context

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAbortResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagActivationData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCardInfoResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCustomPrinterLayout
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEffectuatePreAutoData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPagBankActivationResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPaymentData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoKeyingData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoQueryData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoQueryResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintActionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagReceiptSMSData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagStyleData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagSubAcquirerData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagSubAcquirerResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTechActivation
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTechPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagVoidData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putCapabilityMode
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPreAutoCancelData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPreAutoEffectuateData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPrintAction
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.receivers.PlugPagPrintActionReceiver
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.AbortServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.ActivationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.CardDataServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.InstallmentCalculationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.InstallmentCalculationWithTotalAmountServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.InvalidateAuthenticationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PagBankActivationServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PaymentServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PermissionServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PlugPagPreAutoQueryServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PrinterServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.QueryTransactionServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SetPrintActionListenerServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SimpleServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SubAcquirerServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.TechnicianPrintServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.TechnicianServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.VoidPaymentServiceConnection

/**
 * Each operation builds an intent with createServiceIntent(), adds its payload extras, and hands a
 * connection factory to the base class. The untyped result is then cast to the type each method
 * declares, so a result of the wrong type, or a null one, makes the cast throw rather than return.
 * Every method forwards its isAsync flag unchanged. Methods that take an optional printer layout
 * fill a missing one with a new default PlugPagCustomPrinterLayout, so the intent always carries a
 * layout.
 */
class PlugPagServiceCommand(
    context: Context,
    metricListener: ((Any?) -> Unit)?,
    appIdentification: PlugPagAppIdentification
) : PlugPagServiceCommandBase(context, metricListener, appIdentification) {

    /**
     * Método para verificar se o serviço está ocupado
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return true se o serviço está ocupado ou falso se não está
     */
    fun isServiceBusy(isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_SERVICE_BUSY,
            createServiceIntent()
        ) { SimpleServiceConnection.newInstance(it) } as Boolean

    /**
     * Método para realizar a iniciação no PinPad,a ativação
     * será feita de acordo com os dados informados no PlugPagActivationData
     *
     * @param activationData dados de ativação
     * @param listener       listener de eventos
     * @param isAsync        flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagInitializationResult resultado do método de inicialização
     */
    fun initializeAndActivatePinpad(
        activationData: PlugPagActivationData,
        listener: PlugPagEventListener?,
        isAsync: Boolean = false
    ): PlugPagInitializationResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_ACTIVATE,
            createServiceIntent().put(activationData)
        ) { ActivationServiceConnection.newInstance(it, listener) } as PlugPagInitializationResult

    /**
     * Método para realizar a desativação do Pinpad
     *
     * @param activationData dados de ativação
     * @param listener       listener de eventos
     * @param isAsync        flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagInitializationResult resultado da desativação
     */
        fun deactivate(activationData: PlugPagActivationData, listener: PlugPagEventListener?, isAsync: Boolean = false): PlugPagInitializationResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_DEACTIVATE,
            createServiceIntent().put(activationData)
        ) { ActivationServiceConnection.newInstance(it, listener) } as PlugPagInitializationResult

    /**
     * Método para iniciar uma transação
     *
     * @param paymentData  dados de pagamento
     * @param listener     listener de eventos
     * @param printerListener listener da impressora
     * @param printerLayout  layout das informações que serão impressas
     * @param isAsync      flag para configurar se vai ser síncrona ou assincrona
     * @param runPaymentConnection executado com a conexão de pagamento criada
     *
     * @return PlugPagTransactionResult resultado da transação
     */
    fun doPayment(
        paymentData: PlugPagPaymentData,
        listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?,
        printerLayout: PlugPagCustomPrinterLayout?,
        isAsync: Boolean = false,
        runPaymentConnection: (PaymentServiceConnection) -> Unit
    ): PlugPagTransactionResult =

        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PAYMENT,
            createServiceIntent().put(paymentData).put(printerLayout ?: PlugPagCustomPrinterLayout())
        ) {
            // Cria a conexão de pagamento e a entrega ao chamador antes de executar o comando
            PaymentServiceConnection.newInstance(it, listener, printerListener)
                .also { connection -> runPaymentConnection.invoke(connection) }
        } as PlugPagTransactionResult

    /**
     * Método para realizar o estorno de uma transação
     *
     * @param voidData         dados de anulação
     * @param listener         listener de eventos
     * @param printerListener  listener da impressora
     * @param printerLayout    layout das informações que serão impressas
     * @param isAsync          flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTransactionResult resultado da anulação da transação
     */
    fun voidPayment(
        voidData: PlugPagVoidData, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?,
        printerLayout: PlugPagCustomPrinterLayout?,
        isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_REFUND,
            createServiceIntent().put(voidData).put(printerLayout ?: PlugPagCustomPrinterLayout())
        ) { VoidPaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para reimprimir última via do cliente
     *
     * @param listener        listener de eventos
     * @param printerListener listener da impressora
     * @param isAsync         flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagPrintResult resultado da impressão
     */
    fun reprintCustomerReceipt(
        listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?,
        isAsync: Boolean = false
    ): PlugPagPrintResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_REPRINT_CUSTOMER_RECEIPT,
            createServiceIntent()
        ) { PrinterServiceConnection.newInstance(it, listener, printerListener) } as PlugPagPrintResult

    /**
     * Método para reimprimir última via do estabelecimento
     *
     * @param listener        listener de eventos
     * @param printerListener listener da impressora
     * @param isAsync         flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagPrintResult resultado da impressão
     */
    fun reprintStablishmentReceipt(
        listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?,
        isAsync: Boolean = false
    ): PlugPagPrintResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_REPRINT_ESTABLISHMENT_RECEIPT,
            createServiceIntent()
        ) { PrinterServiceConnection.newInstance(it, listener, printerListener) } as PlugPagPrintResult

    /**
     * Recupera as informações do cartão.
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagCardInfoResult Classe com as informações do cartão
     */
    fun getCardData(isAsync: Boolean = false): PlugPagCardInfoResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_GET_CARD_DATA,
            createServiceIntent(),
        ) { CardDataServiceConnection.newInstance(it) } as PlugPagCardInfoResult

    /**
     * Recupera a última transação aprovada.
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTransactionResult Classe com as informações da transação
     */
    fun getLastApprovedTransaction(isAsync: Boolean = false): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_QUERY_LAST_APPROVED_TRANSACTION,
            createServiceIntent()
        ) { QueryTransactionServiceConnection.newInstance(it) } as PlugPagTransactionResult

    /**
     * Método para obter os parcelamentos disponíveis de acordo com o valor da venda
     *
     * @param saleValue  Valor da venda
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Array de String com os parcelamentos disponíveis
     */
        fun calculateInstallments(saleValue: String, isAsync: Boolean = false): Array<String> =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_CALCULATE_INSTALLMENTS,
            createServiceIntent().putExtra(
                "PP_PAYMENT_AMOUNT",
                saleValue
            )
        ) { InstallmentCalculationServiceConnection.newInstance(it) } as Array<String>

    /**
     *
     * Método para obter os parcelamentos disponíveis de acordo com o valor da venda, considerando o tipo de parcelamento
     *
     * @param saleValue Valor total da venda
     * @param installmentType Tipo de parcelamento
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Lista contendo as informações de cada parcela
     */
    fun calculateInstallments(saleValue: String, installmentType: Int, isAsync: Boolean = false): List<PlugPagInstallment> =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_CALCULATE_INSTALLMENTS_WITH_TOTAL_AMOUNT,
            createServiceIntent()
                .putExtra("PP_PAYMENT_AMOUNT", saleValue)
                .putExtra("PP_PAYMENT_INSTALLMENT_TYPE", installmentType)
        ) { InstallmentCalculationWithTotalAmountServiceConnection.newInstance(it) } as List<PlugPagInstallment>

    /**
     * Método para inicializar a ativação em modo técnico ou terminal
     *
     * @param eventListener   listener de eventos
     * @param printerListener listener da impressora
     * @param appIdentification dados de identificação do aplicativo
     * @param isAsync         flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTechActivation resultado da ativação
     */
    fun initTechActivation(
        eventListener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?, appIdentification: PlugPagAppIdentification,
        isAsync: Boolean = false
    ): PlugPagTechActivation =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_INIT_TECH_ACTIVATION,
            createServiceIntent().put(appIdentification)
        ) {
            // The intent above carries the appIdentification passed to this call, not the one
            // given to the constructor. The two may differ. The connection receives both the event
            // listener and the printer listener.
            TechnicianServiceConnection.newInstance(
                it,
                eventListener,
                printerListener
            )
        } as PlugPagTechActivation

    /**
     * Método para obter a lista dos PlugPagPreAutoData
     *
     * @param listener        listener de eventos
     * @param printerListener listener da impressora
     * @param isAsync         flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagPreAutoQueryResult com a lista de pré autorizações
     */
    fun getPreAutoList(
        listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?,
        isAsync: Boolean = false
    ): PlugPagPreAutoQueryResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PRE_AUTO_GET_LIST,
            createServiceIntent()
        ) {
            // The pre-authorization list has its own connection type. The single-item queries,
            // creation, effectuation and cancellation all use PaymentServiceConnection and return
            // PlugPagTransactionResult instead.
            PlugPagPreAutoQueryServiceConnection.newInstance(
                it,
                listener,
                printerListener
            )
        } as PlugPagPreAutoQueryResult

    /**
     * Método para obter os dados de um PlugPagPreAutoData
     *
     * @param plugPagPreAutoQueryData         Dados da pré autorização
     * @param listener            Listener de eventos
     * @param printerListener     Listener da impressora
     * @param isAsync             Flag para configurar se vai ser síncrona ou assincrona
     * @return TransactionResult de todos os dados da pré autorização
     */
    fun getPreAutoData(
        plugPagPreAutoQueryData: PlugPagPreAutoQueryData?, listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?,
        isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PRE_AUTO_GET_DATA,
            createServiceIntent().put(plugPagPreAutoQueryData)
        ) { PaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para obter os dados de um PlugPagPreAutoData informando os dados do cartão
     *
     * @param plugPagPreAutoQueryData         Dados da pré autorização
     * @param listener            Listener de eventos
     * @param printerListener     Listener da impressora
     * @param isAsync             Flag para configurar se vai ser síncrona ou assincrona
     * @return TransactionResult de todos os dados da pré autorização
     */
    fun getKeyedInPreAutoData(
        plugPagPreAutoQueryData: PlugPagPreAutoQueryData, listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?,
        isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_KEYEDIN_PRE_AUTO_GET_DATA,
            createServiceIntent().put(plugPagPreAutoQueryData)
        ) { PaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para executar uma pré autorização
     *
     * @param plugPagPreAutoData Dados da pré autorização
     * @param listener        Listener de eventos
     * @param printerListener Listener da impressora
     * @param printerLayout    layout das informações que serão impressas
     * @param isAsync         Flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTransactionResult resultado da pré autorização
     */
    fun doPreAutoCreate(
        plugPagPreAutoData: PlugPagPreAutoData, listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?, printerLayout: PlugPagCustomPrinterLayout?, isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PRE_AUTO_CREATE,
            createServiceIntent()
                .put(printerLayout ?: PlugPagCustomPrinterLayout())
                .put(plugPagPreAutoData)
        ) { PaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para executar uma pré autorização com dados digitados
     *
     * @param plugPagPreAutoKeyingData Dados pré digitados da pré autorização
     * @param listener          Listener de eventos
     * @param printerListener   Listener da impressora
     * @param printerLayout    layout das informações que serão impressas
     * @param isAsync           Flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTransactionResult resultado da pré autorização
     */
    fun doPreAutoCreate(
        plugPagPreAutoKeyingData: PlugPagPreAutoKeyingData, listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?,
        printerLayout: PlugPagCustomPrinterLayout?, isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PRE_AUTO_CREATE,
            createServiceIntent()
                .put(printerLayout ?: PlugPagCustomPrinterLayout())
                .put(plugPagPreAutoKeyingData)
        ) { PaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para efetuar uma pré autorização que já existe
     *
     * @param effectuatePreAutoData Dados da pré autorização que será efetuada
     * @param listener              Listener de eventos
     * @param printerListener       Listener da impressora
     * @param printerLayout    layout das informações que serão impressas
     * @param isAsync               Flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTransactionResult resultado da pré autorização
     */
    fun doEffectuatePreAuto(
        effectuatePreAutoData: PlugPagEffectuatePreAutoData, listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?, printerLayout: PlugPagCustomPrinterLayout?, isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_EFFECTUATE_PRE_AUTO,
            createServiceIntent()
                .put(printerLayout ?: PlugPagCustomPrinterLayout())
                .putPreAutoEffectuateData(effectuatePreAutoData)

        ) { PaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para cancelar uma pré autorização
     *
     * @param transactionId   Id da transação
     * @param transactionCode Código da transação
     * @param listener        Listener de envetos
     * @param printerListener Listener da impressora
     * @param printerLayout    layout das informações que serão impressas
     * @param isAsync         Flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTransactionResult resultado da pré autorização
     */
    fun doPreAutoCancel(
        transactionId: String, transactionCode: String, listener: PlugPagEventListener?,
        printerListener: PlugPagPrinterListener?, printerLayout: PlugPagCustomPrinterLayout?, isAsync: Boolean = false
    ): PlugPagTransactionResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PRE_AUTO_CANCEL,
            createServiceIntent()
                .put(printerLayout ?: PlugPagCustomPrinterLayout())
                .putPreAutoCancelData(transactionId, transactionCode)
        ) { PaymentServiceConnection.newInstance(it, listener, printerListener) } as PlugPagTransactionResult

    /**
     * Método para atualizar a configuração remota
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Integer resultado do método
     */
    fun updateRemoteConfig(isAsync: Boolean = false): Int =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_UPDATE_REMOTE_CONFIGURATION,
            createServiceIntent()
        ) {
            // The result is read as any Number and narrowed with toInt(), so the connection may
            // deliver an Int, a Long or another numeric type. For example, 5L becomes 5. A Long
            // outside the Int range keeps only its low 32 bits, so 4294967297L becomes 1. A null
            // result, or one that is not a Number, makes the cast throw instead of returning a
            // code.
            SimpleServiceConnection.newInstance(it)
        }.let {
            (it as Number).toInt()
        }

    /**
     * Adiciona novas configurações de customização do layout
     *
     * @param styleData new configurations
     * @param printerLayout A object of type PlugPagCustomPrinterLayout representing the custom printer layout
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return retorna um boolean indicando o resultado da operação
     */
    fun setStyleData(styleData: PlugPagStyleData, printerLayout: PlugPagCustomPrinterLayout?, isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_SET_STYLE_DATA,
            createServiceIntent()
                .put(printerLayout ?: PlugPagCustomPrinterLayout())
                .put(styleData)
        ) {
            // A null layout is replaced by a new default PlugPagCustomPrinterLayout before the
            // style data is added, so the intent always holds both. A result that is null or not a
            // Boolean makes the cast throw.
            SimpleServiceConnection.newInstance(it)
        } as Boolean

    /**
     * Método para enviar o recibo de transação via SMS
     *
     * @param smsData dados para envio do recibo via sms
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean resultado da operação
     */
    fun sendReceiptSMS(smsData: PlugPagReceiptSMSData, isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_SEND_SMS,
            createServiceIntent().put(smsData)
        ) {
            // The SMS data is the only payload. A result that is null or not a Boolean makes the
            // cast throw instead of returning false.
            SimpleServiceConnection.newInstance(it)
        } as Boolean

    /**
     * Método para verificar se uma capability está disponível
     *
     * @param capability Valor numérico da capability que será verificada
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean resultado da operação
     */
    fun hasCapability(capability: Int, isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_HAS_CAPABILITY,
            createServiceIntent().put(capability)
        ) {
            // Unlike hasSoftwareCapability, this call does not catch PlugPagException, so a
            // service failure propagates instead of reading as false.
            SimpleServiceConnection.newInstance(it)
        } as Boolean

    /**
     * Método para verificar se um software capability está disponível
     *
     * @param operation Valor numérico do softwarecapability que será verificada
     * @param mode      Valor numérico do modo do software capability que será verificado
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean resultado da operação
     */
    fun hasSoftwareCapability(operation: Int, mode: Int, isAsync: Boolean = false): Boolean {
        // Only PlugPagException is turned into false. Any other exception still reaches the
        // caller, including a ClassCastException when the result is not a Boolean. A false return
        // can therefore mean the capability is absent or that the service reported a
        // PlugPagException, and the caller cannot tell which.
        return try {
            // The operation code and the mode are both sent. The mode is added through
            // putCapabilityMode, separate from the put used for the operation value.
            genericSynchronousResultService(
                isAsync,
                PlugPagCommand.OPERATION_HAS_SOFTWARE_CAPABILITY,
                createServiceIntent()
                    .put(operation)
                    .putCapabilityMode(mode)
            ) {
                // A plain connection is used, and the result must be a Boolean for the cast to
                // succeed.
                SimpleServiceConnection.newInstance(it)
            } as Boolean
        } catch (pe: PlugPagException) {
            // The caught exception is dropped here, so its message and code never reach the
            // caller.
            false
        }
    }

    /**
     * Método para iniciar a ativação PagBank
     *
     * @param listener        listener de eventos
     * @param isAsync         flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagPagBankActivationResult resultado da operação
     */
    fun initPagBankActivation(listener: PlugPagEventListener?, isAsync: Boolean = false): PlugPagPagBankActivationResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_INIT_PAGBANK_ACTIVATION,
            createServiceIntent()
        ) {
            // Only the event listener is passed, because this operation has no printer listener. A
            // result that is not a PlugPagPagBankActivationResult makes the cast throw.
            PagBankActivationServiceConnection.newInstance(it, listener)
        } as PlugPagPagBankActivationResult

    /**
     * Método para imprimir a última ativação técnica ou imprimir a ativação que está no plugPagTechActivation
     *
     * @param eventListener     listener de eventos
     * @param printerListener   listener da impressora
     * @param ppTechActivation  dados da última ativação técnica
     * @param isAsync           flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagTechPrintResult resultado da impressão
     */
    fun printLastTechActivationReceipt(
        eventListener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?,
        ppTechActivation: PlugPagTechActivation, isAsync: Boolean = false
    ): PlugPagTechPrintResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_PRINT_LAST_TECH_ACTIVATION,
            createServiceIntent()
                .put(ppTechActivation)
        ) {
            // The given tech activation is put in the intent, and the connection gets both
            // listeners. The result must be a PlugPagTechPrintResult or the cast throws.
            TechnicianPrintServiceConnection.newInstance(it, eventListener, printerListener)
        } as PlugPagTechPrintResult

    /**
     * Define o listener das ações de impressão e informa ao serviço se ele está configurado
     *
     * @param listener      listener de eventos
     * @param printListener listener das ações de impressão
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagPrintActionResult resultado da operação
     */
    fun setPrintActionListener(
        listener: PlugPagEventListener?, printListener: PlugPagPrintActionListener?,
        isAsync: Boolean = false
    ) =
        PlugPagPrintActionReceiver.Companion.let { receiver ->

            receiver.printListener = printListener

            // The flag sent to the service is read back from the companion after the assignment
            // above. It is 1 when a print listener was given and 0 when null was passed, so
            // passing null tells the service that no print listener is set. The companion is
            // shared by every instance in the process, so the last call wins. The assignment has
            // already happened even if this request throws.
            genericSynchronousResultService(
                isAsync,
                PlugPagCommand.OPERATION_SET_PRINT_LISTENER,
                createServiceIntent()
                    .putPrintAction(if (receiver.printListener != null) 1 else 0)
            ) {
                // The connection gets only the event listener. Print actions reach the listener
                // stored on PlugPagPrintActionReceiver, not this connection.
                SetPrintActionListenerServiceConnection.newInstance(it, listener)
            } as PlugPagPrintActionResult
        }

    /**
     * Verifica se possui uma subadquirente
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean resultado da operação
     */
    fun hasSubAcquirer(isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_HAS_SUB_ACQUIRER,
            createServiceIntent(),
        ) {
            // No payload is sent beyond the base intent. A result that is null or not a Boolean
            // makes the cast throw.
            SimpleServiceConnection.newInstance(it)
        } as Boolean

    /**
     * Método para inicializar a ativação em subAdquirente
     *
     * @param subData  dados de inicialização da subadquirente
     * @param listener listener de eventos
     * @param isAsync  flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagInitializationResult resultado da operação
     */
    fun initializeSubAcquirer(
        subData: PlugPagSubAcquirerData,
        listener: PlugPagEventListener?, isAsync: Boolean = false
    ): PlugPagInitializationResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_ACTIVATE_SUB_ACQUIRER,
            createServiceIntent().put(subData)
        ) {
            // Sub-acquirer activation reuses ActivationServiceConnection, the same one used by
            // activation and deactivation. That is why the result is cast to
            // PlugPagInitializationResult. Only the event listener is attached, and no printer
            // listener is passed.
            ActivationServiceConnection.newInstance(it, listener)
        } as PlugPagInitializationResult

    /**
     * Método para obter os dados de uma subadquirente
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagSubAcquirerResult resultado da operação
     */
    fun getSubAcquirerData(isAsync: Boolean = false): PlugPagSubAcquirerResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_GET_SUB_ACQUIRER_DATA,
            createServiceIntent(),
        ) { SubAcquirerServiceConnection.newInstance(it) } as PlugPagSubAcquirerResult

    /**
     * Método para desativar uma subadquirente
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean resultado da operação
     */
    fun invalidateSubAcquirer(isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_INVALIDATE_SUB_ACQUIRER,
            createServiceIntent(),
        ) { SimpleServiceConnection.newInstance(it) } as Boolean

    /**
     * Método para verificar autenticação
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean resultado da operação
     */
    fun isAuthenticated(isAsync: Boolean = false): Boolean =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_CHECK_AUTHENTICATION,
            createServiceIntent(),
        ) { SimpleServiceConnection.newInstance(it) } as Boolean

    /**
     * Método para invalidar autenticação
     *
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     */
    fun invalidateAuthentication(isAsync: Boolean = false) =
    genericSynchronousService(
            isAsync,
            PlugPagCommand.OPERATION_INVALIDATE_AUTHENTICATION,
            createServiceIntent()
    ) {
        // This is the one operation that goes through genericSynchronousService rather than the
        // result variant. Nothing is cast here, and the function's return type is whatever that
        // call returns.
        InvalidateAuthenticationServiceConnection.newInstance(it)
    }

    /**
     * Método para cancelar a operação em andamento
     *
     * @param listener           listener de eventos
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return PlugPagAbortResult resultado da operação
     */
    fun abort(listener: PlugPagEventListener?, isAsync: Boolean = false): PlugPagAbortResult =
        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_ABORT,
            createServiceIntent()

        ) {
            // The abort request is sent through a connection of its own, with only the event
            // listener attached. A result that is not a PlugPagAbortResult makes the cast throw.
            AbortServiceConnection.newInstance(it, listener)
        } as PlugPagAbortResult

    /**
     * Verifica se o serviço PlugPagService possui as permissões necessárias para seu funcionamento
     * @param isAsync flag para configurar se vai ser síncrona ou assincrona
     * @return Boolean - Confirmando as permissões
     */
    fun checkPermissionPlugPagService(isAsync: Boolean = false): Boolean =

        genericSynchronousResultService(
            isAsync,
            PlugPagCommand.OPERATION_CHECK_PERMISSION,
            createServiceIntent(
                className = "br.com.obnelia.pagseguro.plugpagservice.common.PermissionService"
            )
        ) {
            // This is the only operation that targets a different component. The permission
            // service class name is passed to createServiceIntent instead of using its default, so
            // this check can reach a service other than the one the other methods bind to.
            PermissionServiceConnection.newInstance(it)
        } as Boolean

}
