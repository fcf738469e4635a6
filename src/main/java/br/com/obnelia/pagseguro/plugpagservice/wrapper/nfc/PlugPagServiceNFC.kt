/*
 * An IWrapperNFC in which every member delegates to disabled(). That helper throws a
 * PlugPagException with a fixed Portuguese message and the DISABLED_FUNCTION code, so no call ever
 * returns normally. This includes the interface's own one-argument authNFCCardDirectly, which
 * forwards to the override here. Callers that want to treat NFC as unavailable should catch
 * PlugPagException and compare its code with PlugPag.DISABLED_FUNCTION.toString().
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCDetectRemoveCard
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNearFieldCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResultDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException

/**
 * Used on SK800 or without a terminal service from 1.4.0 on. The payment service has no NFC
 * command, so every call fails with PlugPag.DISABLED_FUNCTION.
 */
class PlugPagServiceNFC(private val context: Context) : IWrapperNFC {

    /**
     * The Nothing return type lets each override below use this call as its body whatever its
     * declared result, whether Int, a result object, a nullable type or Unit. The code is passed
     * as the decimal string of the constant, not as a number.
     */
    private fun disabled(): Nothing =
        throw PlugPagException("Função NFC indisponível", PlugPag.DISABLED_FUNCTION.toString())

    /**
     * No override reads its arguments, so any input, valid or not, ends in the same exception.
     */
    override fun abortNFC(): PlugPagNFCResult = disabled()
    override fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult = disabled()
    override fun beep(beepData: PlugPagBeepData): Int = disabled()
    /**
     * Even the members that return Unit throw here instead of doing nothing.
     */
    override fun decrementNfcValue(blockNumber: Byte, blockValue: ByteArray) = disabled()
    /**
     * The interface's one-argument overload forwards here, so it throws as well.
     */
    override fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int = disabled()
    /**
     * Despite the nullable type, this never returns null; it throws.
     */
    override fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly? = disabled()
    override fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int = disabled()
    override fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult = disabled()
    override fun incrementNfcValue(blockNumber: Byte, blockValue: ByteArray) = disabled()
    override fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int = disabled()
    override fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult = disabled()
    override fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult = disabled()
    override fun restoreAndTransferNfcValue(srcBlockNumber: Byte, destBlockNumber: Byte) = disabled()
    override fun setLed(ledData: PlugPagLedData): Int = disabled()
    override fun startNFCCardDirectly(): Int = disabled()
    override fun stopNFCCardDirectly(): Int = disabled()
    override fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult = disabled()
    override fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int = disabled()
}
