/*
 * Serializable result types for transactions, initialization, printing, NFC, user data,
 * activation, installments, sub-acquirers and pre-authorization queries. Most of them carry a
 * result code plus an optional errorCode and errorMessage, and defaults let a result be built from
 * its code alone. As data classes they get copy, which applyErrorOrUnknown uses on
 * PlugPagNFCResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import java.io.Serializable

/**
 * Every field is optional, and cardIssuerNationality is UNAVAILABLE unless it is given.
 */
data class PlugPagTransactionResult(
    val result: Int? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val transactionCode: String? = null,
    val transactionId: String? = null,
    val amount: String? = null,
    val cardIssuerNationality: CardIssuerNationality = CardIssuerNationality.UNAVAILABLE
) : Serializable

data class PlugPagInitializationResult(
    val result: Int,
    val errorCode: String? = null,
    val errorMessage: String? = null
) : Serializable

/**
 * steps is the number of print steps done; one caller passes it by position, so it stays last.
 */
data class PlugPagPrintResult(
    val result: Int,
    val message: String?,
    val errorCode: String?,
    val steps: Int
) : Serializable

data class PlugPagAbortResult(val result: Int) : Serializable

/**
 * result defaults to NFC_RET_ERROR, so a result built without a code reads as a failure. data
 * holds one ByteArray per block read. On failure, applyErrorOrUnknown fills in the message and
 * code.
 */
data class PlugPagNFCResult(
    val result: Int = PlugPag.NFC_RET_ERROR,
    val data: Array<ByteArray>? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null
) : Serializable

data class PlugPagUserDataResult(
    val address: String? = null,
    val city: String? = null,
    val cnpjCpf: String? = null,
    val addressComplement: String? = null,
    val companyName: String? = null,
    val nickName: String? = null,
    val addressState: String? = null,
    val email: String? = null
) : Serializable

/**
 * Every field is required, with no defaults.
 */
data class PlugPagTechActivation(
    val simCard: String,
    val commType: String,
    val operatorName: String,
    val technicianName: String,
    val serviceOrderNumber: String,
    val dateTime: String,
    val result: Int,
    val errorCode: String,
    val message: String
) : Serializable

data class PlugPagTechPrintResult(val result: Int) : Serializable

data class PlugPagInstallment(
    val quantity: Int,
    val amount: Int,
    val total: Int
) : Serializable

data class PlugPagSubAcquirerResult(
    val result: Int,
    val data: PlugPagSubAcquirerData? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null
) : Serializable

/**
 * transactions defaults to an empty list, so a query with no matches gives an empty list rather
 * than null.
 */
data class PlugPagPreAutoQueryResult(
    val result: Int,
    val transactions: List<PlugPagTransactionResult> = emptyList(),
    val errorCode: String? = null,
    val errorMessage: String? = null
) : Serializable

data class PlugPagPagBankActivationResult(
    val result: Int,
    val errorCode: String? = null,
    val errorMessage: String? = null
) : Serializable

data class PlugPagPrintActionResult(
    val result: Int,
    val errorCode: String? = null,
    val errorMessage: String? = null
) : Serializable
