/*
 * Builds what is sent to the payment service. createIntent targets a component, the put overloads
 * write each request as extras under fixed keys, and buildMessage wraps the Intent in a Message.
 * Every put returns the same Intent, so a request is built as a chain of calls. Keys such as
 * PP_AMOUNT, PP_TRANSACTION_CODE and PP_PRINT_RECEIPT are shared by several request types, so when
 * two requests are put on one Intent, the later one overwrites the shared keys.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import android.content.ComponentName
import android.content.Intent
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.AppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagActivationData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCustomPrinterLayout
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEffectuatePreAutoData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPaymentData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoKeyingData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoQueryData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagReceiptSMSData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagStyleData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagSubAcquirerData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTechActivation
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagVoidData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.LauncherDeeplink
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.model.DeepLinkData

/**
 * Request extras sent to the payment service, one key per field. The app identification goes as
 * three strings, never as the object (it holds a Context).
 */
fun ComponentName.createIntent(): Intent = Intent().setComponent(this)

/**
 * The Message has no target Handler. The Intent travels in obj, and an Intent is Parcelable, as
 * obj must be to go to another process through a Messenger.
 */
fun Intent.buildMessage(what: Int): Message = Message.obtain(null, what).also { it.obj = this }

/**
 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an activity.
 */
fun Intent.addNewTaskFlag(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

fun Intent.put(appId: AppIdentification): Intent =
    putExtra("PP_APP_NAME", appId.name)
        .putExtra("PP_APP_VERSION", appId.version)
        .putExtra("PP_WRAPPER_VERSION", appId.wrapperVersion)

fun Intent.put(data: PlugPagActivationData): Intent = putExtra("PP_ACTIVATION_CODE", data.activationCode)

/**
 * amount is sent as an Int in cents. A null userReference is still put, as a null String extra.
 */
fun Intent.put(data: PlugPagPaymentData): Intent =
    putExtra("PP_TYPE", data.type)
        .putExtra("PP_AMOUNT", data.amount)
        .putExtra("PP_INSTALLMENT_TYPE", data.installmentType)
        .putExtra("PP_INSTALLMENTS", data.installments)
        .putExtra("PP_USER_REFERENCE", data.userReference)
        .putExtra("PP_PRINT_RECEIPT", data.printReceipt)

/**
 * All six extras are always sent, empty strings and a maxTimeShowPopup of 0 included.
 */
fun Intent.put(layout: PlugPagCustomPrinterLayout): Intent =
    putExtra("PP_LAYOUT_TITLE", layout.title)
        .putExtra("PP_LAYOUT_TITLE_COLOR", layout.titleColor)
        .putExtra("PP_LAYOUT_CONFIRM_TEXT_COLOR", layout.confirmTextColor)
        .putExtra("PP_LAYOUT_CANCEL_TEXT_COLOR", layout.cancelTextColor)
        .putExtra("PP_LAYOUT_WINDOW_BACKGROUND_COLOR", layout.windowBackgroundColor)
        .putExtra("PP_LAYOUT_MAX_TIME_SHOW_POPUP", layout.maxTimeShowPopup)

/**
 * voidType defaults to VOID_PAYMENT in PlugPagVoidData, so it is always present.
 */
fun Intent.put(data: PlugPagVoidData): Intent =
    putExtra("PP_TRANSACTION_CODE", data.transactionCode)
        .putExtra("PP_TRANSACTION_ID", data.transactionId)
        .putExtra("PP_VOID_TYPE", data.voidType)
        .putExtra("PP_PRINT_RECEIPT", data.printReceipt)

/**
 * When data is null, both keys are still added, with null values.
 */
fun Intent.put(data: PlugPagPreAutoQueryData?): Intent =
    putExtra("PP_TRANSACTION_CODE", data?.transactionCode)
        .putExtra("PP_TRANSACTION_ID", data?.transactionId)

fun Intent.put(data: PlugPagPreAutoData): Intent =
    putExtra("PP_AMOUNT", data.amount)
        .putExtra("PP_INSTALLMENT_TYPE", data.installmentType)
        .putExtra("PP_INSTALLMENTS", data.installments)
        .putExtra("PP_USER_REFERENCE", data.userReference)
        .putExtra("PP_PRINT_RECEIPT", data.printReceipt)

/**
 * The card number, security code and expiry go as String extras under PP_PAN, PP_CVV and
 * PP_EXPIRATION_DATE.
 */
fun Intent.put(data: PlugPagPreAutoKeyingData): Intent =
    putExtra("PP_AMOUNT", data.amount)
        .putExtra("PP_INSTALLMENT_TYPE", data.installmentType)
        .putExtra("PP_INSTALLMENTS", data.installments)
        .putExtra("PP_USER_REFERENCE", data.userReference)
        .putExtra("PP_PAN", data.pan)
        .putExtra("PP_CVV", data.securityCode)
        .putExtra("PP_EXPIRATION_DATE", data.expirationDate)
        .putExtra("PP_PRINT_RECEIPT", data.printReceipt)

/**
 * Colours left null are not sent.
 */
fun Intent.put(data: PlugPagStyleData): Intent = apply {
    // ?.let leaves an absent colour out instead of putting a null extra.
    data.headTextColor?.let { putExtra("PP_HEAD_TEXT_COLOR", it) }
    data.headBackgroundColor?.let { putExtra("PP_HEAD_BACKGROUND_COLOR", it) }
    data.contentTextColor?.let { putExtra("PP_CONTENT_TEXT_COLOR", it) }
    data.positiveButtonTextColor?.let { putExtra("PP_POSITIVE_BUTTON_TEXT_COLOR", it) }
    data.positiveButtonBackground?.let { putExtra("PP_POSITIVE_BUTTON_BACKGROUND", it) }
    data.negativeButtonTextColor?.let { putExtra("PP_NEGATIVE_BUTTON_TEXT_COLOR", it) }
    data.negativeButtonBackground?.let { putExtra("PP_NEGATIVE_BUTTON_BACKGROUND", it) }
}

fun Intent.put(data: PlugPagReceiptSMSData): Intent =
    putExtra("PP_PHONE_NUMBER", data.phoneNumber)
        .putExtra("PP_TRANSACTION_CODE", data.transactionCode)
        .putExtra("PP_TRANSACTION_ID", data.transactionId)

/**
 * The capability (or software operation) to check.
 */
fun Intent.put(capability: Int): Intent = putExtra("PP_CAPABILITY", capability)

/**
 * This needs its own name because put(Int) already takes the capability. It is sent next to
 * PP_CAPABILITY.
 */
fun Intent.putCapabilityMode(mode: Int): Intent = putExtra("PP_CAPABILITY_MODE", mode)

/**
 * Only the six identifying fields are sent; result, errorCode and message are not. All keys but
 * PP_OPERATOR_NAME lack the PP_ prefix.
 */
fun Intent.put(data: PlugPagTechActivation): Intent =
    putExtra("SIM_CARD", data.simCard)
        .putExtra("COMM_TYPE", data.commType)
        .putExtra("PP_OPERATOR_NAME", data.operatorName)
        .putExtra("TECHNICIAN_NAME", data.technicianName)
        .putExtra("SERVICE_ORDER_NUMBER", data.serviceOrderNumber)
        .putExtra("DATE_TIME", data.dateTime)

fun Intent.put(data: PlugPagSubAcquirerData): Intent =
    putExtra("PP_SUB_ACQUIRER_NAME", data.name)
        .putExtra("PP_SUB_ACQUIRER_DOCUMENT", data.document)
        .putExtra("PP_SUB_ACQUIRER_MERCHANT_CODE", data.merchantCode)

/**
 * PP_AMOUNT, PP_USER_REFERENCE and PP_PRINT_RECEIPT share their keys with put(PlugPagPaymentData),
 * and the transaction keys are shared with the void and query requests.
 */
fun Intent.putPreAutoEffectuateData(data: PlugPagEffectuatePreAutoData): Intent =
    putExtra("PP_AMOUNT", data.amount)
        .putExtra("PP_USER_REFERENCE", data.userReference)
        .putExtra("PP_PRINT_RECEIPT", data.printReceipt)
        .putExtra("PP_TRANSACTION_ID", data.transactionId)
        .putExtra("PP_TRANSACTION_CODE", data.transactionCode)

/**
 * Takes two plain Strings rather than a data class, under the same transaction keys as a void.
 */
fun Intent.putPreAutoCancelData(transactionId: String, transactionCode: String): Intent =
    putExtra("PP_TRANSACTION_ID", transactionId)
        .putExtra("PP_TRANSACTION_CODE", transactionCode)

/**
 * When phoneNumber is left null, PP_PHONE_NUMBER is still added with a null value.
 */
fun Intent.putPrintAction(action: Int, phoneNumber: String? = null): Intent =
    putExtra("PP_PRINT_ACTION", action)
        .putExtra("PP_PHONE_NUMBER", phoneNumber)

/**
 * The launcher is named as the receiving package, so the broadcast is delivered.
 */
internal fun Intent.createDeeplinkIntent(deeplink: DeepLinkData, appId: PlugPagAppIdentification, action: String): Intent =
    setAction(action)
        .setPackage(LauncherDeeplink.LAUNCHER_PACKAGE)
        .putExtra("PP_DEEPLINK_NAME", deeplink.name)
        .putExtra("PP_DEEPLINK_URI", deeplink.uri)
        .putExtra("PP_DEEPLINK_PACKAGE_NAME", deeplink.packageName)
        .put(appId)
