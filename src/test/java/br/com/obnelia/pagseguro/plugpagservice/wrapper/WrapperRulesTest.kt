/*
 * Checks rules that need no bound service. One is how PlugPagEventData.getSanitizedEvent maps raw
 * event codes to typed events with fixed or passed messages. The other is how the error extensions
 * fill in the unknown message and code when an exception or NFC result carries none.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.exceptions.TerminalLibException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.applyErrorOrUnknown
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.errorCodeOrUnknown
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.messageOrUnknown
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.tryOrThrowsPlugPagException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WrapperRulesTest {

    @Test
    fun sanitizedEventForKnownSharedAndUnknownCodes() {
        // Code 5 maps to AuthorizingEvent with a fixed message, and the passed text is dropped.
        val authorizing = PlugPagEventData.getSanitizedEvent(5, "ignored")
        assertTrue(authorizing is AuthorizingEvent)
        assertEquals("PROCESSANDO", authorizing.customMessage)
        assertTrue(PlugPagEventData.getSanitizedEvent(20, null) is QrCodeEvent)
        // For code -2 the caller's message is kept.
        assertEquals("SENHA?", PlugPagEventData.getSanitizedEvent(-2, "SENHA?").customMessage)
        // An unmapped code becomes a JniEvent that keeps the code and turns a null message into an
        // empty one.
        val unknown = PlugPagEventData.getSanitizedEvent(99, null)
        assertTrue(unknown is JniEvent)
        assertEquals(99, unknown.eventCode)
        assertEquals("", unknown.customMessage)
    }

    @Test
    fun errorHelpersFallBackToTheUnknownMessageAndCode() {
        assertEquals(PlugPag.UNKNOWN_ERROR_MESSAGE, RuntimeException().messageOrUnknown)
        assertEquals(PlugPag.PLUGPAG_UNKNOWN_ERROR_CODE, RuntimeException("x").errorCodeOrUnknown)
        // Built with only a message, a TerminalLibException has no code and falls back to the
        // unknown code. Given a code, that code passes through.
        assertEquals(PlugPag.PLUGPAG_UNKNOWN_ERROR_CODE, TerminalLibException("sem código").errorCodeOrUnknown)
        assertEquals("E42", TerminalLibException("m", "E42").errorCodeOrUnknown)
        val thrown = try {
            // An exception thrown inside the block comes out as a PlugPagException that keeps its
            // message and gets the unknown code.
            tryOrThrowsPlugPagException { throw IllegalStateException("leitor ocupado") }
        } catch (e: PlugPagException) { e }
        assertEquals("leitor ocupado", thrown.message)
        assertEquals(PlugPag.PLUGPAG_UNKNOWN_ERROR_CODE, thrown.errorCode)
        // An error result without a message gets the unknown message, and an existing error code
        // stays. An OK result comes back as the same instance.
        val failed = PlugPagCmdExchangeResult(PlugPag.NFC_RET_ERROR).applyErrorOrUnknown()
        assertEquals(PlugPag.UNKNOWN_ERROR_MESSAGE, failed.unexpectedErrorMessage)
        assertEquals("C1", PlugPagNFCResult(PlugPag.NFC_RET_ERROR, errorCode = "C1").applyErrorOrUnknown().errorCode)
        val ok = PlugPagNFCResult(PlugPag.NFC_RET_OK)
        assertSame(ok, ok.applyErrorOrUnknown())
    }
}
