/*
 * Turns failures into PlugPagExceptions with a message and code that are never blank.
 * tryOrThrowsPlugPagException wraps any other Throwable, using messageOrUnknown and
 * errorCodeOrUnknown. applyErrorOrUnknown fills the gaps in failed NFC results.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.exceptions.TerminalLibException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

/**
 * Any failure of block reaches the caller as a PlugPagException.
 */
inline fun <T> tryOrThrowsPlugPagException(block: () -> T): T = try {
    block()
} catch (e: PlugPagException) {
    // A PlugPagException is rethrown unchanged so that its own code is kept.
    throw e
} catch (t: Throwable) {
    throw PlugPagException(t.messageOrUnknown, t.errorCodeOrUnknown)
}

val Throwable.messageOrUnknown: String
    get() = message?.takeIf { it.isNotBlank() } ?: PlugPag.UNKNOWN_ERROR_MESSAGE

/**
 * ifBlank applies to every branch. A PlugPagException or TerminalLibException with a blank code,
 * and any other Throwable, all get PLUGPAG_UNKNOWN_ERROR_CODE.
 */
val Throwable.errorCodeOrUnknown: String
    get() = when (this) {
        is PlugPagException -> errorCode
        is TerminalLibException -> errorCode
        else -> ""
    }.ifBlank { PlugPag.PLUGPAG_UNKNOWN_ERROR_CODE }

/**
 * A failed result without its own message or code gets the unknown ones.
 */
fun PlugPagNFCResult.applyErrorOrUnknown(): PlugPagNFCResult =
    if (result == PlugPag.NFC_RET_OK) this
    else copy(
        errorMessage = errorMessage ?: PlugPag.UNKNOWN_ERROR_MESSAGE,
        errorCode = errorCode ?: PlugPag.PLUGPAG_UNKNOWN_ERROR_CODE
    )

/**
 * Only null fields are filled and existing values are kept. A result equal to NFC_RET_OK is
 * returned as it is.
 */
fun PlugPagCmdExchangeResult.applyErrorOrUnknown(): PlugPagCmdExchangeResult =
    if (result == PlugPag.NFC_RET_OK) this
    else copy(
        unexpectedErrorMessage = unexpectedErrorMessage ?: PlugPag.UNKNOWN_ERROR_MESSAGE,
        errorCode = errorCode ?: PlugPag.PLUGPAG_UNKNOWN_ERROR_CODE
    )
