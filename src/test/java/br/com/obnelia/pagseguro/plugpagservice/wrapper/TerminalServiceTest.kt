/*
 * Runs PlugPag's terminal jobs against services registered in the Robolectric package manager
 * through ServiceApps. The jobs are NFC card access, value blocks, APDU exchange, LED, beep, user
 * data, printing and reboot. Each test calls plugPag with a version code, which installs the
 * terminal app at that version, registers a fresh NFCService and builds PlugPag. The version
 * therefore decides which path PlugPag takes. Sync calls return directly because binding connects
 * inline. Async results are posted to the main looper, which awaitMain idles until they arrive.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.beep.BeepService
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.led.LedService
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.nfc.NFCService
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.printer.PrinterService
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.reboot.RebootService
import br.com.obnelia.pagseguro.plugpag.libterminal.appservice.userprofile.UserProfileService
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.NFC_RET_ERROR
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag.Companion.NFC_RET_OK
import br.com.obnelia.pagseguro.plugpagservice.wrapper.ServiceApps.PAYMENT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.ServiceApps.TERMINAL
import br.com.obnelia.pagseguro.plugpagservice.wrapper.ServiceApps.awaitMain
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagBeepData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagLedData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuthDirectly
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagSimpleNFCData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagAPDUCmdExchangeListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagNFCListener
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import request.NfcKeyType

/** The terminal service jobs, called as a library user calls PlugPag, answered by the stand-in app. */
@RunWith(RobolectricTestRunner::class)
class TerminalServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Reassigned by every plugPag call. card() and the block checks reach the registered service's
     * card through it, so plugPag must run first.
     */
    private lateinit var nfc: NFCService
    /**
     * Serial the card reports. justAuthNfcDirectly succeeds only when given these same bytes.
     */
    private val serial = byteArrayOf(0x11, 0x22, 0x33, 0x44)
    /**
     * Six 0xFF bytes, the key the card accepts in these tests.
     */
    private val key = ByteArray(6) { 0xFF.toByte() }

    /**
     * Install comes before register so bindService finds the service in the installed package.
     * PlugPag is built last, after the version is in place.
     */
    private fun plugPag(version: Int): PlugPag {
        ServiceApps.install(TERMINAL, version)
        nfc = ServiceApps.register(TERMINAL, NFCService::class.java)
        return PlugPag(context)
    }

    /**
     * Puts a new card holding the test serial into the reader and returns it, so tests can preload
     * blocks or a file. Its 1 matches the cardType getNFCInfos is expected to report.
     */
    private fun card() = NFCService.Card(1, serial).also { nfc.card = it }

    @Test
    fun readAndWriteCardsWithTheirAsyncForms() {
        val plugPag = plugPag(104000000)
        // The read below is expected to return this block as its first data entry.
        card().blocks[4] = ByteArray(16) { it.toByte() }
        val read = plugPag.readFromNFCCard(PlugPagNearFieldCardData(4, 5, 1000, 1))
        assertEquals(NFC_RET_OK, read.result)
        assertArrayEquals(ByteArray(16) { it.toByte() }, read.data!![0])
        assertEquals(NFC_RET_ERROR, plugPag.writeToNFCCard(PlugPagNearFieldCardData(2, 3, 1000, 1)).result)
        // Both callbacks record the code, so the final assertion tells success from error only by
        // the values heard.
        val heard = mutableListOf<Int>()
        val listener = object : PlugPagNFCListener {
            override fun onSuccess(result: PlugPagNFCResult) { heard += result.result }
            override fun onError(result: PlugPagNFCResult) { heard += result.result }
        }
        plugPag.asyncReadNFC(PlugPagNearFieldCardData(1, 2, 1000, 1), listener)
        // Waits for the read's answer before starting the write, so the two codes land in call
        // order.
        awaitMain { heard.firstOrNull() }
        plugPag.asyncWriteNFC(PlugPagNearFieldCardData(1, 2, 1000, 1), listener)
        // takeIf gives null until both answers are in, which keeps awaitMain looping.
        assertEquals(listOf(NFC_RET_OK, NFC_RET_OK), awaitMain { heard.takeIf { it.size == 2 } })
    }

    @Test
    fun directAccessNeedsTheReaderStartedAndTheSectorKey() {
        val plugPag = plugPag(104000000)
        card()
        val auth = PlugPagNFCAuth(1, 8, key, NfcKeyType.KEY_A)
        // Authentication fails before startNFCCardDirectly. The reader must be started first, and
        // then the matching key is required.
        assertEquals(NFC_RET_ERROR, plugPag.authNFCCardDirectly(auth))
        assertEquals(NFC_RET_OK, plugPag.startNFCCardDirectly())
        assertEquals(NFC_RET_ERROR, plugPag.authNFCCardDirectly(auth.copy(password = ByteArray(6))))
        assertEquals(NFC_RET_OK, plugPag.authNFCCardDirectly(auth, 500))
        assertEquals(NFC_RET_OK, plugPag.writeToNFCCardDirectly(PlugPagSimpleNFCData(9, ByteArray(16) { 7 })))
        assertArrayEquals(ByteArray(16) { 7 }, plugPag.readNFCCardDirectly(PlugPagSimpleNFCData(9)).data!![0])
        // Block 12 is not covered by the earlier authentication, so reading it fails until
        // justAuthNfcDirectly authenticates it with key B and the card's serial.
        assertEquals(NFC_RET_ERROR, plugPag.readNFCCardDirectly(PlugPagSimpleNFCData(12)).result)
        assertEquals(NFC_RET_OK, plugPag.justAuthNfcDirectly(PlugPagNFCAuthDirectly(12, key, NfcKeyType.KEY_B, serial)))
        assertEquals(NFC_RET_OK, plugPag.readNFCCardDirectly(PlugPagSimpleNFCData(12)).result)
        // A serial other than the card's makes the same authentication fail.
        assertEquals(NFC_RET_ERROR, plugPag.justAuthNfcDirectly(PlugPagNFCAuthDirectly(12, key, NfcKeyType.KEY_B, byteArrayOf(1, 2, 3, 4))))
        assertEquals(NFC_RET_OK, plugPag.stopNFCCardDirectly())
        assertEquals(NFC_RET_OK, plugPag.abortNFC().result)
    }

    @Test
    fun valueBlocksAreIncrementedDecrementedAndTransferred() {
        val plugPag = plugPag(104000000)
        // Block 5 starts as a value block of 100. After adding 50 and taking 30, the transfer to
        // block 6 is expected to leave 120 there.
        card().value(5, 100)
        plugPag.startNFCCardDirectly()
        plugPag.authNFCCardDirectly(PlugPagNFCAuth(1, 4, key))
        plugPag.incrementNfcValue(5, byteArrayOf(50, 0, 0, 0))
        plugPag.decrementNfcValue(5, byteArrayOf(30, 0, 0, 0))
        plugPag.restoreAndTransferNfcValue(5, 6)
        assertEquals(120, nfc.card.blocks[6][0].toInt())
        // Byte 12 of the destination is expected to be 6, the target block number.
        assertEquals(6, nfc.card.blocks[6][12].toInt())
    }

    @Test
    fun detectRemoveInfosAndApduExchange() {
        val plugPag = plugPag(104000000)
        // With no card present, detection gives null and removal detection reports OK. Once a card
        // is set, both answers flip.
        assertNull(plugPag.detectNfcCardDirectly(1, 50))
        assertEquals(NFC_RET_OK, plugPag.detectNfcRemoveDirectly(PlugPagNFCDetectRemoveCard(1, 50)))
        card().file = "EXTRATO".toByteArray()
        assertArrayEquals(serial, plugPag.detectNfcCardDirectly(1, 50)!!.serialNumber)
        assertEquals(NFC_RET_ERROR, plugPag.detectNfcRemoveDirectly(PlugPagNFCDetectRemoveCard(1, 50)))
        assertEquals(listOf(NFC_RET_OK, 1), plugPag.getNFCInfos(1).let { listOf(it.result, it.cardType) })
        val select = byteArrayOf(0, 0xA4.toByte(), 4, 0, 7, 0xA0.toByte(), 0, 0, 0, 4, 0x10, 0x10)
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), plugPag.apduCommand(select, 256).data)
        var answer: PlugPagCmdExchangeResult? = null
        plugPag.doAsyncApduCommand(byteArrayOf(0, 0xB0.toByte(), 0, 0, 3), 256, object : PlugPagAPDUCmdExchangeListener {
            override fun onSuccess(result: PlugPagCmdExchangeResult) { answer = result }
            override fun onError(result: PlugPagCmdExchangeResult) { answer = result }
        })
        // The read command is answered on the main looper, and its first three bytes come from the
        // card file set above.
        assertEquals("EXT", String(awaitMain { answer }.data!!, 0, 3))
    }

    @Test
    fun ledBeepUserDataAndReboot() {
        // The payment app is installed as well. The reboot request is only carried out when
        // runStartedServices hands the started intent to RebootService.
        ServiceApps.install(PAYMENT, 119000000)
        val plugPag = plugPag(104000000)
        val led = ServiceApps.register(TERMINAL, LedService::class.java)
        val beep = ServiceApps.register(TERMINAL, BeepService::class.java)
        // The user-data service is registered with an action, so the intent PlugPag binds with
        // must carry the same action to find it.
        val profile = ServiceApps.register(TERMINAL, UserProfileService::class.java, "br.com.obnelia.pagseguro.GET_USER_DATA")
        // 0b0101 is accepted and stored as 5, while 16 is refused with NFC_RET_ERROR.
        assertEquals(listOf(NFC_RET_OK, NFC_RET_ERROR), listOf(plugPag.setLed(PlugPagLedData(0b0101)), plugPag.setLed(PlugPagLedData(16))))
        assertEquals(5, led.leds)
        assertEquals(NFC_RET_OK, plugPag.beep(PlugPagBeepData(3, 200)))
        assertEquals(listOf("level 3 for 200 ms"), beep.beeps)
        // Fills the bundle the profile service answers with. getUserData is expected to map
        // PP_COMPANYNAME to companyName.
        profile.profile.putString("PP_COMPANYNAME", "Mercado Sol")
        assertEquals("Mercado Sol", plugPag.getUserData().companyName)
        // reboots is a static counter, reset so counts from other tests cannot leak in.
        RebootService.reboots = 0
        plugPag.reboot()
        ServiceApps.runStartedServices()
        assertEquals(1, RebootService.reboots)
    }

    @Test
    fun printFromAPathOrFromAContentUriByVersion() {
        // A 100-byte file in the app cache that both print paths must pass to the printer.
        val file = File(context.cacheDir, "cupom.bmp").apply { writeBytes(ByteArray(100) { 1 }) }
        val old = plugPag(104000000)
        val printer = ServiceApps.register(TERMINAL, PrinterService::class.java)
        // At 104000000 the printer gets a path under the external files directory. After
        // reinstalling at 107010000, it gets a content uri instead.
        assertEquals(PlugPagPrintResult(0, null, null, 3), old.printFromFile(PlugPagPrinterData(file.path)))
        assertTrue(printer.printed.last().startsWith(context.getExternalFilesDir(null)!!.path))
        // Reinstalling keeps the printer registered earlier, so printed holds the jobs from both
        // versions.
        val uri = plugPag(107010000)
        assertEquals(PlugPagPrintResult(0, null, null, 3), uri.printFromFile(PlugPagPrinterData(file.path)))
        assertEquals("content://br.com.brimelin.mobileup.up.wrapper.ts.provider/print/cupom.bmp", printer.printed.last())
        printer.paperLoaded = false
        // Without paper the result carries -1 with the printer's message and error code, and 0 as
        // the last field.
        assertEquals(PlugPagPrintResult(-1, "Sem papel", "PRINTER_PAPER", 0), uri.printFromFile(PlugPagPrinterData(file.path)))
    }

    @Test
    fun aTerminalServiceTooOldLeavesNfcToThePaymentServiceWhichHasNone() {
        // At this version PlugPag does not use the terminal app for NFC. readFromNFCCard is
        // expected to throw with DISABLED_FUNCTION as the error code.
        val plugPag = plugPag(100000000)
        card()
        val thrown = try { plugPag.readFromNFCCard(PlugPagNearFieldCardData(4, 4, 100, 1)); null } catch (e: PlugPagException) { e }
        assertEquals(PlugPag.DISABLED_FUNCTION.toString(), thrown!!.errorCode)
        plugPag.reboot()
        // reboot still starts RebootService. The intent is only inspected here, not run.
        assertEquals(RebootService::class.java.name, org.robolectric.Shadows.shadowOf(context).nextStartedService.component!!.className)
    }
}
