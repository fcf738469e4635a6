/*
 * Declares the NFC operations a wrapper must offer. These cover card reads and writes, a direct
 * start, detect, authenticate and stop cycle, value-block arithmetic, APDU exchange, beeper and
 * LED control, and abort. Most calls return an integer code or a result object. Implementers must
 * write every abstract member; only the one-argument authNFCCardDirectly has a body, which
 * forwards to the two-argument form with DEFAULT_TIMEOUT.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc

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

interface IWrapperNFC {
    fun abortNFC(): PlugPagNFCResult
    fun apduCommand(command: ByteArray, dataLength: Int): PlugPagCmdExchangeResult
    fun beep(beepData: PlugPagBeepData): Int
    /**
     * This member, incrementNfcValue and restoreAndTransferNfcValue return nothing, so a failure
     * in them can only surface as an exception.
     */
    fun decrementNfcValue(blockNumber: Byte, blockValue: ByteArray)
    /**
     * The timeout is passed through as given; the one-argument overload below supplies
     * DEFAULT_TIMEOUT instead.
     */
    fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int

    /**
     * Authenticates with the default read timeout.
     */
    fun authNFCCardDirectly(plugPagNFCAuth: PlugPagNFCAuth): Int =
        authNFCCardDirectly(plugPagNFCAuth, DEFAULT_TIMEOUT)

    /**
     * The only member with a nullable result, so callers must handle null.
     */
    fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly?
    fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int
    fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult
    fun incrementNfcValue(blockNumber: Byte, blockValue: ByteArray)
    fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int
    fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult
    fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult
    fun restoreAndTransferNfcValue(srcBlockNumber: Byte, destBlockNumber: Byte)
    fun setLed(ledData: PlugPagLedData): Int
    fun startNFCCardDirectly(): Int
    fun stopNFCCardDirectly(): Int
    fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult
    fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int

    companion object {
        /**
         * Read by the one-argument authNFCCardDirectly; changing it changes the timeout for every
         * caller that uses that overload without an override.
         */
        const val DEFAULT_TIMEOUT = 2000
    }
}
