package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.ComponentName
import android.content.Context
import android.os.RemoteException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.enums.DeepLink
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.putPrintAction
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.buildMessage
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.tryOrThrowsPlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener
import metrics.MetricListener

/**
 * Each override returns its result directly. The event listener, printer listener and printer
 * layout are kept in fields and read when a call starts, then passed as arguments, so they must be
 * set before the operation they should affect.
 */
class PlugPag
/**
 *  @param context - The context used by the wrapper.
 *
 *  @param metricListener - (optional) The listener to collect your implementation's metrics.
 */
    @JvmOverloads
    constructor(context: Context, metricListener: MetricListener? = null) : AsyncPlugPag(context, metricListener) {
    /**
     * Aborts the operation in course.
     *
     * @return A result that may return a error message or success.
     */
    override fun abort(): PlugPagAbortResult = servicePagCommand.abort(eventListener)

    /**
     * Call this method if you need to stop any NFC operation in course.
     *
     * @return success or not.
     */
    override fun abortNFC(): PlugPagNFCResult = tryOrThrowsPlugPagException {
        // NFC calls go through tryOrThrowsPlugPagException, while abort above returns the
        // servicePagCommand result without that wrapper. A new wrapperNFC call needs the same
        // wrapper to behave like its neighbours.
        wrapperNFC.abortNFC()
    }

    /**
     * Send the proper APDU command to the card for reading or writing according to your operation
     * @param command used to transmit.
     * @param dataLength is the expected length of the data.
     * @return a {@link PlugPagCmdExchangeResult} with the result of the exchange.
     */
    override fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult = tryOrThrowsPlugPagException {
        // No check is made here for an empty command or a negative dataLength; both reach
        // wrapperNFC unchanged.
        wrapperNFC.apduCommand(command, dataLength)
    }

    /**
     * Call this method if you need to authenticate a tag after read a block.
     *
     * @return success or not.
     */
    override fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int) = tryOrThrowsPlugPagException {
        // The return type is inferred from the wrapperNFC call. It must stay compatible with the
        // overridden declaration, so changing what wrapperNFC returns can break this override and
        // the others written the same way.
        wrapperNFC.authNFCCardDirectly(authData, timeout)
    }

    /**
     * Wraps the beep function of the NFC wrapper.
     *
     * @param beepData receives the beepData {@link PlugPagBeepData}.
     *
     * @return the result code of the beep.
     */
    override fun beep(beepData: PlugPagBeepData) = tryOrThrowsPlugPagException {
        wrapperNFC.beep(beepData)
    }

    /**
     * Calculate number of installments and values for each installment.
     *
     * @param saleValue - total amount of the sale.
     *
     * @return String array with the installments.
     *
     * @see PlugPagPaymentData
     */
    override fun calculateInstallments(saleValue: String): Array<String> =
        servicePagCommand.calculateInstallments(saleValue)

    /**
     * Check whether the permissions were granted by the user
     */
    override fun checkPermissionPlugPagService(): Boolean =
        servicePagCommand.checkPermissionPlugPagService()

    /**
     * Deactivate a pinpad terminal.
     *
     * @return [PlugPagInitializationResult].
     */
    override fun deactivate(activationData: PlugPagActivationData): PlugPagInitializationResult =
            servicePagCommand.deactivate(activationData, eventListener)

    /**
     * Decrement an NFC value block.
     *
     * @param blockNumber target block number.
     * @param blockValue  value to be decremented.
     */
    override fun decrementNfcValue(blockNumber: Byte, blockValue: ByteArray) = tryOrThrowsPlugPagException {
        // Block numbers above 127 have to be passed as negative bytes. For example, block 200 is
        // 200.toByte(), which is -56.
        wrapperNFC.decrementNfcValue(blockNumber, blockValue)
    }

    /**
     * Wrapper method to detect if a card is in the field, using the tech cardType.
     * <p>
     * This method is a NFC MODE WRAPPER.
     *
     * @param cardType Card type supported by payment engine.
     * @param timeout  The time that the service will wait to actually
     *                 retrieve info about the card detected.
     */
    override fun detectNfcCardDirectly(cardType: Int, timeout: Int) = tryOrThrowsPlugPagException {
        wrapperNFC.detectNfcCardDirectly(cardType, timeout)
    }

    /**
     * Blocks the library until the card is removed
     *
     * @param detectRemove: PlugPagNFCDetectRemoveCard.
     *
     * @return the result code of the removal check.
     */
    override fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard) =
        tryOrThrowsPlugPagException { wrapperNFC.detectNfcRemoveDirectly(detectRemove) }

    /**
     * Execute a PreAuto.
     *
     * @param effectuatePreAutoData -> Contains necessary data to execute the transaction.
     *
     * @return [PlugPagTransactionResult] containing the return of the operation.
     * @see PlugPagTransactionResult
     */
    override fun doEffectuatePreAuto(effectuatePreAutoData: PlugPagEffectuatePreAutoData): PlugPagTransactionResult =
            servicePagCommand.doEffectuatePreAuto(effectuatePreAutoData, eventListener, printerListener, printerLayout)

    /**
     * Perform a payment operation using the [PlugPagPaymentData].
     *
     * @param paymentData Instance of [PlugPagPaymentData]
     * @return [PlugPagTransactionResult] containing the return of the whole transaction.
     * @see PlugPagTransactionResult
     * @see PlugPagPaymentData
     */
    override fun doPayment(paymentData: PlugPagPaymentData): PlugPagTransactionResult =
            servicePagCommand.doPayment(paymentData, eventListener, printerListener, printerLayout) {
                // This callback stores the connection that doPrintAction sends through. Until a
                // doPayment call reaches it, paymentConnection stays null.
                paymentConnection = it
            }

    /**
     * Cancel a given pre-auto using its transactionId and transactionCode.
     *
     * @return [PlugPagTransactionResult] containing the return of the operation.
     * @see PlugPagTransactionResult
     */
    override fun doPreAutoCancel(transactionId: String, transactionCode: String): PlugPagTransactionResult =
            servicePagCommand.doPreAutoCancel(transactionId, transactionCode, eventListener, printerListener, printerLayout)

    /**
     * Create a pre-auto.
     *
     * @return [PlugPagTransactionResult] containing the return of the operation.
     * @see PlugPagTransactionResult
     */
    override fun doPreAutoCreate(plugPagPreAutoData: PlugPagPreAutoData): PlugPagTransactionResult =
            servicePagCommand.doPreAutoCreate(plugPagPreAutoData, eventListener, printerListener, printerLayout)

    /**
     * Sends a print action to the payment connection, if there is one.
     *
     * @param action
     * @param phoneNumber
     */
    @Throws(RemoteException::class)
    override fun doPrintAction(action: Int, phoneNumber: String?) {
        // With no stored connection, the safe call sends nothing and reports no error. The message
        // is addressed to the SERVICE_PACKAGE_NAME / SERVICE_CLASS_NAME component and carries the
        // app identification, the print action and phone number, and the
        // OPERATION_SET_PRINT_LISTENER code. A RemoteException from send propagates, and @Throws
        // makes it visible to Java callers.
        paymentConnection?.send(
                ComponentName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME).createIntent()
                        .put(appIdentification)
                        .putPrintAction(action, phoneNumber)
                        .buildMessage(PlugPagCommand.OPERATION_SET_PRINT_LISTENER.value())
        )
    }

    /**
     *  Get current card information, if there is one available.
     *  See {@link PlugPag#setEventListener(PlugPagEventListener)}.
     */
    override fun getCardData(): PlugPagCardInfoResult  =
            servicePagCommand.getCardData()

    /**
     * Get a keyed-in preAuto.
     *
     *
     * @return [PlugPagTransactionResult] containing the operation's result.
     */
    override fun getKeyedInPreAutoData(plugPagPreAutoQueryData: PlugPagPreAutoQueryData): PlugPagTransactionResult =
            servicePagCommand.getKeyedInPreAutoData(plugPagPreAutoQueryData, eventListener, printerListener)

    /**
     * Get information from the last approved transaction.
     *
     * @return [PlugPagTransactionResult] containing the operation's result.
     */
    override fun getLastApprovedTransaction(): PlugPagTransactionResult =
            servicePagCommand.getLastApprovedTransaction()

    /**
     * Get pinpad model of the current device.
     */
    override val model: String get() = currentDevice.model

    /**
     * Wrapper method to read infos about the detected card using the tech cardType.
     * <p>
     * This method is a NFC MODE WRAPPER.
     *
     * @param cardType Card type supported by payment engine.
     */
    override fun getNFCInfos(cardType: Int) = tryOrThrowsPlugPagException {
        wrapperNFC.getNFCInfos(cardType)
    }

    /**
     * Get a preAuto.
     *
     *
     * @return [PlugPagTransactionResult] containing the operation's result.
     */
    override fun getPreAutoData(plugPagPreAutoQueryData: PlugPagPreAutoQueryData?): PlugPagTransactionResult =
            servicePagCommand.getPreAutoData(plugPagPreAutoQueryData, eventListener, printerListener)

    /**
     * Get a list of pre-auto transactions.
     *
     *
     * @return [PlugPagPreAutoQueryResult] containing the operation's result.
     */
    override fun getPreAutoList(): PlugPagPreAutoQueryResult =
            servicePagCommand.getPreAutoList(eventListener, printerListener)

    /**
     * Get pinpad's serial number of the current device.
     */
    override val serialNumber: String get() = currentDevice.serialNumber

    /**
     * @return the sub acquirer data.
     */
    override fun getSubAcquirerData(): PlugPagSubAcquirerResult = tryOrThrowsPlugPagException {
        // Unlike hasSubAcquirer, initializeSubAcquirer and invalidateSubAcquirer, this sub
        // acquirer call is wrapped in tryOrThrowsPlugPagException.
        servicePagCommand.getSubAcquirerData()
    }

    /**
     * Wrapper method to get the user data.
     * @return  PlugPagUserDataResult
     */
    override fun getUserData(): PlugPagUserDataResult = tryOrThrowsPlugPagException {
        wrapperUserProfile.getUserData()
    }

    /**
     * Check if determine capability is available.
     *
     * @param capability Capability to check.
     *
     * @return true operation available otherwise unavailable.
     */
    override fun hasCapability(capability: Int): Boolean =
            servicePagCommand.hasCapability(capability)

    /**
     * Check a software capability without extra parameters.
     */
    override fun hasSoftwareCapability(operation: Int): Boolean =
            hasSoftwareCapability(operation, PlugPagCommand.OPERATION_NO_EXTRA_PARAMS.value())

    /**
     * Check if subacquirer is available to use.
     */
    override fun hasSubAcquirer(): Boolean = servicePagCommand.hasSubAcquirer()

    /**
     * Increment an NFC value block.
     *
     * @param blockNumber target block number.
     * @param blockValue  value to be incremented.
     */
    override fun incrementNfcValue(blockNumber: Byte, blockValue: ByteArray) = tryOrThrowsPlugPagException {
        wrapperNFC.incrementNfcValue(blockNumber, blockValue)
    }

    /**
     * Start PagBank embedded activation.
     *
     * @return [PlugPagPagBankActivationResult] containing the data of the operation.
     */
    override fun initPagBankActivation(): PlugPagPagBankActivationResult =
            servicePagCommand.initPagBankActivation(eventListener)

    /**
     * Activate a pinpad terminal.
     *
     * @return [PlugPagInitializationResult].
     */
    override fun initializeAndActivatePinpad(activationData: PlugPagActivationData): PlugPagInitializationResult =
            servicePagCommand.initializeAndActivatePinpad(activationData, eventListener)

    /**
     * Initialize a sub acquirer environment.
     *
     * @param data contains the inicialization data to initialize.
     *
     * @return {@link PlugPagInitializationResult} which indicates if the environment was initialized.
     */
    override fun initializeSubAcquirer(data: PlugPagSubAcquirerData): PlugPagInitializationResult =
            servicePagCommand.initializeSubAcquirer(data, eventListener)

    /**
     * Invalidate strong authentication token.
     */
    override fun invalidateAuthentication() {
        servicePagCommand.invalidateAuthentication()
    }

    /**
     * Destroy the subacquirer environment.
     */
    override fun invalidateSubAcquirer(): Boolean = servicePagCommand.invalidateSubAcquirer()

    /**
     * Check if strong authentication is authenticated or not.
     */
    override fun isAuthenticated(): Boolean = servicePagCommand.isAuthenticated()

    /**
     * Check if there is an active service running.
     */
    override fun isServiceBusy(): Boolean = servicePagCommand.isServiceBusy()

    /**
     * Wrapper method to authenticate a tag after read a block.
     *
     * @param plugPagNFCAuthDirectly Data class with all of the necessary fields to authenticate a tag.
     */
    override fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly) = tryOrThrowsPlugPagException {
        wrapperNFC.justAuthNfcDirectly(plugPagNFCAuthDirectly)
    }

    /**
     * Prints from a file.
     *
     * @param printerData
     */
    override fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult = tryOrThrowsPlugPagException {
        wrapperPrinter.printFromFile(printerData)
    }

    /**
     * Wrapper method to read data from the payment engine, retrieving them in the PlugPagNFCResult.data field.
     * <p>
     * This method is a NFC MODE WRAPPER.
     *
     * @param cardData Data class with all the information about the card to be read.
     */
    override fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult = tryOrThrowsPlugPagException {
        wrapperNFC.readFromNFCCard(cardData)
    }

    /**
     * Wrapper method to read data from the payment engine, retrieving them in the PlugPagNFCResult.data field.
     * <p>
     * This method is a NFC MODE WRAPPER.
     *
     * @param cardData Data class with all the information about the card to be read.
     */
    override fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult = tryOrThrowsPlugPagException {
        wrapperNFC.readNFCCardDirectly(cardData)
    }

    // Goes through wrapperSystem rather than wrapperNFC, but is wrapped the same way as the NFC
    // calls.
    override fun reboot() = tryOrThrowsPlugPagException {
        wrapperSystem.reboot()
    }

    /**
     * @param deeplink
     *
     * Removes the given deeplink
     */
    override fun removeDeeplink(deeplink: DeepLink) {
        // Not wrapped in tryOrThrowsPlugPagException, so any exception from wrapperDeepLink
        // reaches the caller as thrown.
        wrapperDeepLink.removeDeeplink(deeplink)
    }

    /**
     * Reprint payment customer receipt
     *
     * @return [PlugPagPrintResult] containing information about the operation.
     *
     * @see PlugPagPrintResult
     */
    override fun reprintCustomerReceipt(): PlugPagPrintResult =
            servicePagCommand.reprintCustomerReceipt(eventListener, printerListener)

    /**
     * Reprint payment establishment receipt
     *
     * @return [PlugPagPrintResult] containing information about the operation.
     *
     * @see PlugPagPrintResult
     */
    override fun reprintStablishmentReceipt(): PlugPagPrintResult =
            servicePagCommand.reprintStablishmentReceipt(eventListener, printerListener)

    /**
     * Restore and transfer values into source block and another block for NFC.
     *
     * @param srcBlockNumber  Block that contains the value to be restored and to be taken to
     *                        another block
     * @param destBlockNumber The destination block where the method will transfer the value.
     */
    override fun restoreAndTransferNfcValue(srcBlockNumber: Byte, destBlockNumber: Byte) = tryOrThrowsPlugPagException {
        wrapperNFC.restoreAndTransferNfcValue(srcBlockNumber, destBlockNumber)
    }

    /**
     * Send receipt using the given parameters.
     *
     * @return true if the receipt was sent.
     */
    override fun sendReceiptSMS(smsData: PlugPagReceiptSMSData): Boolean =
            servicePagCommand.sendReceiptSMS(smsData)

    /**
     * @param deeplink
     * @param uri
     */
    override fun setDeeplink(deeplink: DeepLink, uri: String) {
        // The uri string is passed on as given; it is not validated here.
        wrapperDeepLink.setDeeplink(deeplink, uri)
    }

    /**
     * Set the PlugPagEventListener so it can be triggered on events.
     *
     * @see PlugPagEventListener
     */
    override fun setEventListener(listener: PlugPagEventListener?) {
        // Operations already started keep the listener they were given as an argument. Only calls
        // made after this assignment see the new one.
        this.eventListener = listener
    }

    /**
     * Change led around the nfc reader.
     */
    override fun setLed(ledData: PlugPagLedData) = tryOrThrowsPlugPagException {
        wrapperNFC.setLed(ledData)
    }

    /**
     * Set a custom layout for local printing
     *
     * @param plugPagCustomPrinterLayout - [PlugPagCustomPrinterLayout] with necessary properties for your custom printing.
     *
     * @see PlugPagCustomPrinterLayout
     */
    override fun setPlugPagCustomPrinterLayout(plugPagCustomPrinterLayout: PlugPagCustomPrinterLayout) {
        // Read by doEffectuatePreAuto, doPayment, doPreAutoCancel, both doPreAutoCreate overloads,
        // voidPayment and setStyleData when each starts. An operation already running keeps the
        // earlier layout.
        printerLayout = plugPagCustomPrinterLayout
    }

    /**
     * Set the print action listener.
     *
     * @see PlugPagPrintActionListener
     * @see PlugPagEventListener
     */
    override fun setPrintActionListener(printListener: PlugPagPrintActionListener?): PlugPagPrintActionResult =
            servicePagCommand.setPrintActionListener(eventListener, printListener)

    /**
     * Set the PlugPagPrinterListener so it can be triggered on printing events.
     *
     * @see PlugPagPrinterListener
     */
    override fun setPrinterListener(listener: PlugPagPrinterListener?) {
        // Passed to the payment, pre-auto, void, reprint and pre-auto query calls when they start,
        // with the same timing as the event listener.
        printerListener = listener
    }

    /**
     * Set Style Data to Pinpad.
     *
     * @param styleData style data with attributes to set.
     *
     * @return true PinPad is updated with received data.
     */
    override fun setStyleData(styleData: PlugPagStyleData): Boolean =
            servicePagCommand.setStyleData(styleData, printerLayout)

    /**
     * Wrapper method to start NFC reader mode in the payment engine and retrieve operation status.
     * <p>
     * This method is a NFC MODE WRAPPER.
     */
    override fun startNFCCardDirectly() = tryOrThrowsPlugPagException {
        wrapperNFC.startNFCCardDirectly()
    }

    /**
     * Will start the on boarding.
     */
    override fun startOnBoarding() = wrapperOnBoarding.startOnBoarding()

    /**
     * Wrapper method to stop NFC reader mode in the payment engine and retrieve operation status.
     * <p>
     * This method is a NFC MODE WRAPPER.
     */
    override fun stopNFCCardDirectly() = tryOrThrowsPlugPagException {
        wrapperNFC.stopNFCCardDirectly()
    }

    /**
     * Makes a request to update the configuration
     */
    override fun updateRemoteConfig(): Int = servicePagCommand.updateRemoteConfig()

    /**
     * Request a void of a transaction.
     *
     * @return [PlugPagTransactionResult] containing information about the operation.
     *
     * @see PlugPagTransactionResult
     */
    override fun voidPayment(voidData: PlugPagVoidData): PlugPagTransactionResult =
            servicePagCommand.voidPayment(voidData, eventListener, printerListener, printerLayout)

    /**
     * Wrapper method to write data in the payment engine, retrieving status in the PlugPagNFCResult.result field.
     * <p>
     * This method is a NFC MODE WRAPPER.
     *
     * @param cardData Data class with all the information about the card to be written.
     */
    override fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult = tryOrThrowsPlugPagException {
        wrapperNFC.writeToNFCCard(cardData)
    }

    /**
     * Wrapper method to write data in the payment engine.
     * <p>
     * This method is a NFC MODE WRAPPER.
     *
     * @param cardData Data class with all the information about the card to be written.
     */
    override fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData) = tryOrThrowsPlugPagException {
        wrapperNFC.writeToNFCCardDirectly(cardData)
    }

    /**
     * Calculate number of installments and values for each installment.
     *
     * @param saleValue       total amount of the sale.
     * @param installmentType installment type of sale.
     * @return List of the installments.
     */
    override fun calculateInstallments(saleValue: String, installmentType: Int): List<PlugPagInstallment> =
            servicePagCommand.calculateInstallments(saleValue, installmentType)

    /**
     * Gets capability information using an operation and a mode.
     *
     * @param operation identifier constant.
     * @param mode      additional parameter
     * @return true for if it has a software capability or false.
     */
    override fun hasSoftwareCapability(operation: Int, mode: Int): Boolean =
            servicePagCommand.hasSoftwareCapability(operation, mode)

    /**
     * Create a pre-auto using keyed-in data.
     *
     * @return [PlugPagTransactionResult] containing the return of the operation.
     * @see PlugPagTransactionResult
     */
    override fun doPreAutoCreate(plugPagPreAutoKeyingData: PlugPagPreAutoKeyingData): PlugPagTransactionResult =
            servicePagCommand.doPreAutoCreate(plugPagPreAutoKeyingData, eventListener, printerListener, printerLayout)

    // These are const vals, so their values are inlined into calling code at compile time. A
    // changed value only reaches callers after they are recompiled.
    companion object {
        const val ACTION_CHECK_PERMISSION = "br.com.obnelia.pagseguro.PERMISSIONS"
        const val ACTION_POST_OPERATION = "br.com.obnelia.pagseguro.PLUG_PAG_POST_OPERATION_ACTION"
        const val ACTION_PRE_OPERATION = "br.com.obnelia.pagseguro.PLUG_PAG_PRE_OPERATION_ACTION"
        const val ACTION_UPDATE = "br.com.obnelia.pagseguro.PLUG_PAG_UPDATE_ACTION"
        // Negative integers are error results and RET_OK (0) is success. Each error value here is
        // distinct.
        const val APPLICATION_NOT_SUPPORTED = -1021
        const val APP_NAME_VERSION_NOT_SET = -1017
        const val AUTHENTICATION_FAILED = -1033
        const val A_VISTA_INSTALLMENT_QUANTITY = 1
        const val BUFFER_SIZE_ERROR = -1001
        const val COMMUNICATION_ERROR = -1019
        const val CONFIRMATION_ALREADY_CALLED = -1065
        const val CRYPTO_INIT_ERROR = -4046
        const val DISABLED_FUNCTION = -1049
        const val DOING_TRANSACTION = -1047
        const val DRIVER_FUNCTION_ERROR = -1011
        const val DRIVER_NOT_FOUND = -1010
        // A string form of success, kept separate from the integer RET_OK.
        const val ERROR_CODE_OK = "0000"
        const val HOST_ERROR = -1041
        const val INI_SUB_AUTH_FAILED = -1054
        const val INSTALLMENT_AMOUNT_TOO_SMALL = -1068
        const val INSTALLMENT_ERROR = -1039
        const val INSTALLMENT_NOT_SUPPORTED = -1069
        // Installment types run 1 to 3. A_VISTA_INSTALLMENT_QUANTITY is also 1, but it is a count
        // of installments, not a type.
        const val INSTALLMENT_TYPE_A_VISTA = 1
        const val INSTALLMENT_TYPE_PARC_COMPRADOR = 3
        const val INSTALLMENT_TYPE_PARC_VENDEDOR = 2
        const val INVALID_AMOUNT = -1031
        const val INVALID_AMOUNT_FORMAT = -1012
        const val INVALID_APP_NAME = -1015
        const val INVALID_APP_VERSION = -1016
        const val INVALID_BUFFER = -1014
        const val INVALID_BUFFER_DATA = -1005
        const val INVALID_CARD = -1022
        const val INVALID_CVV = -1060
        const val INVALID_DEVICE_IDENTIFICATION = -1035
        const val INVALID_EXPIRATION_DATE = -1061
        const val INVALID_INSTALLMENT = -1032
        const val INVALID_INSTALLMENT_COUNT = -1066
        const val INVALID_INSTALLMENT_TYPE = -1029
        const val INVALID_INSTALL_TYPE_CARNE = -1053
        const val INVALID_LENGTH_USER_REFERENCE = -1013
        const val INVALID_PAN = -1059
        const val INVALID_PARAMETER = -1027
        const val INVALID_PAYMENT_METHOD_CARNE = -1052
        const val INVALID_READER = -1037
        const val INVALID_TRANSACTION_DATE = -1063
        const val INVALID_TRANSACTION_TYPE = -1026
        const val MIN_PRINTER_STEPS = 70
        const val MISSING_COEFFICIENTS = -1034
        const val MISSING_PREAUTO_CACHE = -1050
        const val MISSING_TOKEN = -1030
        const val MODEL_NOT_AVAILABLE = -1056
        const val MODE_PARTIAL_PAY = 1001
        // NFC results use their own convention: NFC_RET_OK is 1 and NFC_RET_ERROR is -1, not
        // RET_OK (0) or the negative error codes above.
        const val NFC_RET_ERROR = -1
        const val NFC_RET_OK = 1
        const val NO_PRINTER_DEVICE = -1040
        const val NO_TRANSACTION_DATA = -1018
        const val NULL_AMOUNT = -1006
        const val NULL_APPLICATION_PARAMETER = -1002
        const val NULL_TOTAL_AMOUNT = -1007
        const val NULL_TRANSACTION_CODE = -1058
        const val NULL_TRANSACTION_ID = -1057
        const val NULL_TRANSACTION_RESULT = -1009
        const val NULL_USER_REFERENCE = -1008
        const val OPERATION_ABORTED = -1028
        const val PINPAD_ERROR = -1025
        const val PINPAD_NOT_INITIALIZED = -1036
        const val PLUGPAG_CDCVM = 1
        const val PLUGPAG_CRASHLOG_SENDING = 2
        const val PLUGPAG_DCC = 4
        const val PLUGPAG_GMT_OFFSET = 3
        const val PLUGPAG_PRE_PRINTING = 0
        // Three separate forms of the unknown error: the string PLUGPAG_UNKNOWN_ERROR_CODE, the
        // integer UNKNOWN_ERROR_CODE (-9999) and the text UNKNOWN_ERROR_MESSAGE.
        const val PLUGPAG_UNKNOWN_ERROR_CODE = "PP9999"
        const val POS_NOT_READY = -1003
        const val PSC_INIT_ERROR = -1023
        const val QR_CODE_EXPIRED = -1048
        const val REFUND_NOT_ALLOWED = -1051
        const val RET_OK = 0
        const val SERIAL_NOT_AVAILABLE = -1055
        // Together with SERVICE_PACKAGE_NAME, this names the component that doPrintAction
        // addresses. The class name starts with the package name, and changing either one
        // retargets that message.
        const val SERVICE_CLASS_NAME = "br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService"
        const val SERVICE_PACKAGE_NAME = "br.com.obnelia.pagseguro.plugpagservice"
        const val SERVICE_PERMISSION_CLASS_NAME = "br.com.obnelia.pagseguro.plugpagservice.common.PermissionService"
        const val SHARE_MODE_NOT_ALLOWED = -1020
        const val TABLE_LOAD_FAILED = -1024
        const val TIMEOUT_REACHED = -1064
        const val TOO_MANY_INSTALLMENTS = -1067
        const val TRANSACTION_DENIED = -1004
        // Payment types use the values 1 to 8 with no repeats. VOID_PAYMENT and VOID_QRCODE below
        // reuse 1 and 2 as a separate set, so a value alone does not tell the two sets apart.
        const val TYPE_CREDITO = 1
        const val TYPE_DEBITO = 2
        const val TYPE_PIX = 5
        const val TYPE_PREAUTO_CARD = 6
        const val TYPE_PREAUTO_KEYED = 8
        const val TYPE_QRCODE = 4
        const val TYPE_QRCODE_CREDITO = 7
        const val TYPE_VOUCHER = 3
        const val UNKNOWN_ERROR_CODE = -9999
        const val UNKNOWN_ERROR_MESSAGE = "Erro desconhecido"
        const val UNMATCHED_INSTALLMENT_TYPE = -1070
        const val VOID_PAYMENT = 1
        const val VOID_QRCODE = 2
    }
}
