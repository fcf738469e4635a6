/*
 * Maps the wrapper's request types to the terminal service's requests (toX) and maps its responses
 * back (toPlugPagX). toIntNFCResult turns the service's 0 into NFC_RET_OK and any other code into
 * NFC_RET_ERROR. Fields are passed through positionally; only the beep and remove-card requests
 * look up an enum.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCDetectRemoveCard
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNearFieldCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagUserDataResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResultDirectly
import request.BeepFrequency
import request.BeepRequest
import request.NfcAuthRequest
import request.NfcReadRequest
import request.NfcRemoveDetectRequest
import request.NfcRemoveType
import request.NfcSerialAuthRequest
import request.NfcSlotRequest
import response.NfcCard
import response.NfcCardInfo
import response.PaucResponse
import response.UserData

/**
 * The terminal service answers 0 for success; NFC results use PlugPag.NFC_RET_OK / NFC_RET_ERROR.
 */
fun Int.toIntNFCResult(): Int = if (this == 0) PlugPag.NFC_RET_OK else PlugPag.NFC_RET_ERROR

/**
 * first throws NoSuchElementException when no BeepFrequency has this id, for example a frequency
 * of 7 against the documented range 0 to 6.
 */
fun PlugPagBeepData.toBeep(): BeepRequest =
    BeepRequest(BeepFrequency.entries.first { it.id == frequency }, duration)

fun PlugPagNFCAuth.toNFCAuth(): NfcAuthRequest = NfcAuthRequest(cardType, blockNumber, password, keyType)

fun PlugPagNFCAuthDirectly.toNFCAuthDirectly(): NfcSerialAuthRequest =
    NfcSerialAuthRequest(blockNumber, password, keyType, serialNumber)

fun PlugPagNearFieldCardData.toNFCData(): NfcReadRequest = NfcReadRequest(startSlot, endSlot, timeOutRead, cardType)

/**
 * type is matched against NfcRemoveType.value, so 0 and 1 must exist there. Any other type throws
 * NoSuchElementException.
 */
fun PlugPagNFCDetectRemoveCard.toNFCDetectRemoveCardData(): NfcRemoveDetectRequest =
    NfcRemoveDetectRequest(NfcRemoveType.entries.first { it.value == type }, timeout)

fun PlugPagSimpleNFCData.toNFCSimpleData(): NfcSlotRequest = NfcSlotRequest(slot, value, timeOutRead)

/**
 * The error message and code are left null; applyErrorOrUnknown fills them in for a failure.
 */
fun PaucResponse.toPlugPagCmdExchangeResult(): PlugPagCmdExchangeResult =
    PlugPagCmdExchangeResult(result.toIntNFCResult(), data)

/**
 * serialNumber is passed on unchanged, even when it is null.
 */
fun NfcCardInfo.toPlugPagNFCInfosResult(): PlugPagNFCInfosResult =
    PlugPagNFCInfosResult(result.toIntNFCResult(), cardType, serialNumber)

/**
 * null when no card was detected.
 */
fun NfcCardInfo.toPlugPagNFCInfosResultDirectly(): PlugPagNFCInfosResultDirectly? =
    serialNumber?.takeIf { result == 0 }?.let { PlugPagNFCInfosResultDirectly(cardType, it) }

/**
 * slots become data, one ByteArray per block. A failed result carries no message or code until
 * applyErrorOrUnknown runs.
 */
fun NfcCard.toPlugPagNFCResult(): PlugPagNFCResult = PlugPagNFCResult(result.toIntNFCResult(), slots)

/**
 * The arguments are positional, in the order of PlugPagUserDataResult's constructor. Because every
 * field is a String, swapping two of them would still compile.
 */
fun UserData.toPlugPagUserDataResult(): PlugPagUserDataResult = PlugPagUserDataResult(
    address, city, cnpjCpf, addressComplement, companyName, nickName, addressState, email
)
