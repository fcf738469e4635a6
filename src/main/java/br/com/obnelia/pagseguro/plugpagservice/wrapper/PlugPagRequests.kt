package br.com.obnelia.pagseguro.plugpagservice.wrapper

import java.io.Serializable

/**
 * type is one of PlugPag.TYPE_*, amount is in cents, installmentType one of
 * PlugPag.INSTALLMENT_TYPE_*.
 */
data class PlugPagPaymentData @JvmOverloads constructor(
    val type: Int,
    val amount: Int,
    val installmentType: Int,
    val installments: Int,
    val userReference: String?,
    val printReceipt: Boolean = false
) : Serializable

/**
 * voidType is PlugPag.VOID_PAYMENT or PlugPag.VOID_QRCODE.
 */
data class PlugPagVoidData @JvmOverloads constructor(
    val transactionCode: String,
    val transactionId: String,
    val printReceipt: Boolean = false,
    val voidType: Int = PlugPag.VOID_PAYMENT
) : Serializable

data class PlugPagPreAutoData @JvmOverloads constructor(
    val amount: Int,
    val installmentType: Int,
    val installments: Int,
    val userReference: String?,
    val printReceipt: Boolean = false
) : Serializable

data class PlugPagPreAutoKeyingData @JvmOverloads constructor(
    val amount: Int,
    val installmentType: Int,
    val installments: Int,
    val userReference: String?,
    val pan: String,
    val securityCode: String,
    val expirationDate: String,
    val printReceipt: Boolean = false
) : Serializable {
    /**
     * Keeps the card data out of logs.
     */
    override fun toString(): String = PlugPagPreAutoKeyingData::class.java.simpleName
}

data class PlugPagPreAutoQueryData(
    val transactionCode: String? = null,
    val transactionId: String? = null
) : Serializable

data class PlugPagSubAcquirerData(
    val name: String,
    val document: String,
    val merchantCode: String
) : Serializable

data class PlugPagReceiptSMSData(
    val phoneNumber: String,
    val transactionCode: String,
    val transactionId: String
) : Serializable

/**
 * Colours as ARGB integers; a null keeps the terminal's own.
 */
data class PlugPagStyleData(
    val headTextColor: Int? = null,
    val headBackgroundColor: Int? = null,
    val contentTextColor: Int? = null,
    val positiveButtonTextColor: Int? = null,
    val positiveButtonBackground: Int? = null,
    val negativeButtonTextColor: Int? = null,
    val negativeButtonBackground: Int? = null
) : Serializable

/**
 * Texts and colours of the receipt dialog shown after a payment; empty values keep the terminal's
 * own.
 */
data class PlugPagCustomPrinterLayout(
    val title: String = "",
    val titleColor: String = "",
    val confirmTextColor: String = "",
    val cancelTextColor: String = "",
    val windowBackgroundColor: String = "",
    val maxTimeShowPopup: Int = 0
) : Serializable

data class PlugPagPrinterData @JvmOverloads constructor(
    val filePath: String,
    val printerQuality: Int = 4,
    val steps: Int = PlugPag.MIN_PRINTER_STEPS
) : Serializable

/**
 * Reads the blocks startSlot..endSlot of a card of cardType.
 */
data class PlugPagNearFieldCardData(
    val startSlot: Int = 0,
    val endSlot: Int = 0,
    val timeOutRead: Int = 0,
    val cardType: Int = 0
) : Serializable

/**
 * type: 0 waits for a card to come, 1 for the card to go.
 */
data class PlugPagNFCDetectRemoveCard(
    val type: Int,
    val timeout: Int
) : Serializable
