/*
 * Exposes NFC card and terminal operations by forwarding each call to the terminalLib inherited
 * from TerminalServiceOperation. Each method converts its request model with an extension mapper,
 * makes one library call and maps the reply back into a wrapper type. Replies come back in one of
 * three forms: a PlugPagNFCResult, a plain Int status from toIntNFCResult, or nothing at all for
 * the value-block methods. The class holds no state of its own and does not enforce any call
 * order, so sequencing start, detect, auth, read/write and stop is up to the caller.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.AppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCDetectRemoveCard
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNearFieldCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.base.TerminalServiceOperation
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagNFCInfosResultDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toBeep
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toIntNFCResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toNFCDetectRemoveCardData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toNFCSimpleData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toPlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toPlugPagNFCInfosResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toPlugPagNFCInfosResultDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toPlugPagNFCResult

/**
 * WrapperNFCFactory creates this class only when the device is not an SK800 and a terminal service
 * of at least 104_000_000 is present; otherwise it falls back to PlugPagServiceNFC.
 */
class TerminalServiceNFC (context : Context, appId: AppIdentification)
    : TerminalServiceOperation(context, appId), IWrapperNFC {

    override fun abortNFC(): PlugPagNFCResult {

        return terminalLib.abort().toPlugPagNFCResult()
    }

    override fun apduCommand(command: ByteArray, dataLength:Int) : PlugPagCmdExchangeResult{

        // The raw APDU bytes and dataLength are passed through unchanged; only the exchange reply
        // is wrapped into PlugPagCmdExchangeResult.
        return terminalLib.exchangeApdu(command, dataLength).toPlugPagCmdExchangeResult()
    }

    override fun beep(beepData: PlugPagBeepData): Int {

        return terminalLib.beep(beepData.toBeep()).toIntNFCResult()
    }

    /**
     * Like incrementNfcValue and restoreAndTransferNfcValue, this returns Unit, so the caller gets
     * no status back from the library call.
     */
    override fun decrementNfcValue(blockNumber: Byte, blockValue: ByteArray) {

        terminalLib.decrementValue(blockNumber, blockValue)
    }

    /**
     * Only authData goes through a mapper; timeout is handed to the library as given, and the
     * reply is reduced to an Int code.
     */
    override fun authNFCCardDirectly(authData: PlugPagNFCAuth, timeout: Int): Int {

        return terminalLib.authCardDirectly(authData.toNFCAuth(), timeout).toIntNFCResult()
    }

    /**
     * The return type is nullable, so callers must handle a null result when no card info is
     * produced.
     */
    override fun detectNfcCardDirectly(cardType: Int, timeout: Int): PlugPagNFCInfosResultDirectly? {

        return terminalLib.detectCard(cardType, timeout).toPlugPagNFCInfosResultDirectly()
    }

    override fun detectNfcRemoveDirectly(detectRemove: PlugPagNFCDetectRemoveCard): Int {

        return terminalLib.detectRemoveCard(detectRemove.toNFCDetectRemoveCardData()).toIntNFCResult()
    }

    override fun getNFCInfos(cardType: Int): PlugPagNFCInfosResult{

        return terminalLib.getNfcInfos(cardType).toPlugPagNFCInfosResult()
    }

    override fun incrementNfcValue(blockNumber: Byte, blockValue: ByteArray) {

        terminalLib.incrementValue(blockNumber, blockValue)
    }

    override fun justAuthNfcDirectly(plugPagNFCAuthDirectly: PlugPagNFCAuthDirectly): Int {

        return terminalLib.justAuthNfc(plugPagNFCAuthDirectly.toNFCAuthDirectly()).toIntNFCResult()
    }

    override fun readFromNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult {

        return terminalLib.readCard(cardData.toNFCData()).toPlugPagNFCResult()
    }

    /**
     * Only the slot field of cardData is forwarded, narrowed with toByte; the other fields of
     * PlugPagSimpleNFCData are not used by this call.
     */
    override fun readNFCCardDirectly(cardData: PlugPagSimpleNFCData): PlugPagNFCResult {

        return terminalLib.readCardDirectly(cardData.slot.toByte()).toPlugPagNFCResult()
    }

    /**
     * Takes both the source and destination block numbers and, like the other value-block methods,
     * reports nothing back.
     */
    override fun restoreAndTransferNfcValue(srcBlockNumber: Byte, destBlockNumber: Byte) {

        terminalLib.restoreAndTransferValue(srcBlockNumber, destBlockNumber)
    }

    override fun setLed(ledData: PlugPagLedData) : Int {

        // Only the led field of PlugPagLedData reaches the library.
        return terminalLib.setLed(ledData.led).toIntNFCResult()
    }

    override fun startNFCCardDirectly(): Int {

        return terminalLib.startCardDirectly().toIntNFCResult()
    }

    override fun stopNFCCardDirectly(): Int {

        return terminalLib.stopCardDirectly().toIntNFCResult()
    }

    /**
     * Uses the full card model through toNFCData and returns a PlugPagNFCResult, whereas
     * writeToNFCCardDirectly maps through toNFCSimpleData and returns only an Int code.
     */
    override fun writeToNFCCard(cardData: PlugPagNearFieldCardData): PlugPagNFCResult {

        return terminalLib.writeCard(cardData.toNFCData()).toPlugPagNFCResult()
    }

    override fun writeToNFCCardDirectly(cardData: PlugPagSimpleNFCData): Int {

        return terminalLib.writeCardDirectly(cardData.toNFCSimpleData()).toIntNFCResult()
    }
}
