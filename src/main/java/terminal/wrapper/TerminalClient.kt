/*
 * Turns each terminal request into an explicit Intent for one service in the app-service package,
 * and most of them run as a blocking call. Each request starts from createBaseIntent, which adds
 * request flags and the caller's AppIdentification2. It then gets a target component and extras,
 * and IntentHelper wraps it in a Message tagged with a method number. invokeService binds with a
 * ServiceCallback, waits and unbinds, then rethrows the callback's error or returns its result,
 * which the public method casts. Method numbers only mean something within one service: NFC uses 1
 * to 16, while LED, printer and beep each use 1, and reboot only launches its service.
 */
package terminal.wrapper

import callback.IntCallback
import callback.NfcCardCallback
import callback.NfcTypeCallback
import callback.PaucCallback
import callback.PrintCallback
import callback.ServiceCallback
import callback.UserDataCallback
import helper.IntentHelper
import helper.ServiceLauncher
import request.BeepRequest
import request.NfcAuthRequest
import request.NfcReadRequest
import request.NfcRemoveDetectRequest
import request.NfcSerialAuthRequest
import request.NfcSlotRequest
import response.NfcCard
import response.NfcCardInfo
import response.PaucResponse
import response.PrintResult
import response.UserData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Message
import androidx.core.content.FileProvider
import java.io.File

/**
 * context is used for binding, file copies, URI grants and package lookups, and appIdentification
 * goes into every request intent through createBaseIntent.
 */
class TerminalClient(private val context: Context, private val appIdentification: AppIdentification2) {

    // NFC methods
    fun startCardDirectly(): Int {
        // No extras are sent; the NFC service tells this request apart from stopCardDirectly only
        // by method number 7.
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
        }
        val method = 7
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }

    fun stopCardDirectly(): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
        }
        // Method 8 sends the same empty request as startCardDirectly's method 7.
        val method = 8
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    fun readCard(dataCard: NfcReadRequest): NfcCard {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            // toByte keeps only the low 8 bits, so a slot of 200 arrives as -56, and any slot
            // above 127 wraps around.
            putExtra("PP_NFC_START_SLOT", dataCard.startSlot.toByte())
            putExtra("PP_NFC_END_SLOT", dataCard.endSlot.toByte())
            putExtra("PP_NFC_TIME_OUT_READ", dataCard.timeout)
            putExtra("PP_NFC_SLOTS", dataCard.technologyType)
        }

        val method = 1
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, NfcCardCallback(message)) as NfcCard
    }

    /**
     * Sends exactly the same extras as readCard. Only the method number (2 instead of 1)
     * differs.
     */
    fun writeCard(dataCard: NfcReadRequest): NfcCard {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_NFC_START_SLOT", dataCard.startSlot.toByte())
            putExtra("PP_NFC_END_SLOT", dataCard.endSlot.toByte())
            putExtra("PP_NFC_TIME_OUT_READ", dataCard.timeout)
            putExtra("PP_NFC_SLOTS", dataCard.technologyType)
        }

        val method = 2
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, NfcCardCallback(message)) as NfcCard
    }


    /**
     * Sends a start slot and the slots to write but no end slot, and gets an Int status back
     * instead of an NfcCard.
     */
    fun writeCardDirectly(dataCard: NfcSlotRequest): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            // startSlot is narrowed the same way as in readCard, so only its low 8 bits are sent.
            putExtra("PP_NFC_START_SLOT", dataCard.startSlot.toByte())
            putExtra("PP_NFC_SLOTS", dataCard.slots)
            putExtra("PP_NFC_TIME_OUT_READ", dataCard.timeout)
        }

        val method = 4
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    /**
     * Method 3 carries no extras, but unlike the other calls without extras its reply is read by
     * NfcCardCallback as an NfcCard.
     */
    fun abort(): NfcCard {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
        }

        val method = 3
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, NfcCardCallback(message)) as NfcCard
    }


    /**
     * Passes the raw command bytes and the expected reply length as method 10, and PaucCallback
     * builds the PaucResponse from the reply.
     */
    fun exchangeApdu(command: ByteArray, recLen: Int): PaucResponse {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_PAUC_IN_DATA", command)
            putExtra("PP_PUI_REC_LEN", recLen)
        }

        val method = 10
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, PaucCallback(message)) as PaucResponse
    }


    /**
     * The timeout comes from the argument rather than from authData.
     */
    fun authCardDirectly(authData: NfcAuthRequest, timeout: Int): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_NFC_CARD_TYPE", authData.cardType)
            // The block number travels under the start-slot key, as it also does in justAuthNfc.
            putExtra("PP_NFC_START_SLOT", authData.blockNumber)
            putExtra("PP_NFC_PWD_SLOTS", authData.passwordNumber)
            putExtra("PP_NFC_TIME_OUT_READ", timeout)
            // The key type is sent as its name text, not as a number, so the service has to
            // recognise that exact string.
            putExtra("PP_NFC_CARD_KEY_TYPE", authData.passwordType.name)
        }
        val method = 6
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    /**
     * Works like authCardDirectly but sends no card type or timeout, adds the card's serial
     * number, and uses method 13.
     */
    fun justAuthNfc(authData: NfcSerialAuthRequest): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_NFC_START_SLOT", authData.blockNumber)
            putExtra("PP_NFC_PWD_SLOTS", authData.passwordNumber)
            putExtra("PP_NFC_CARD_KEY_TYPE", authData.passwordType.name)
            putExtra("PP_NFC_CARD_SERIAL_NUMBER", authData.serialCard)
        }

        val method = 13
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    fun decrementValue(blockNumber: Byte, blockValue: ByteArray): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_BLOCK_NUMBER", blockNumber)
            putExtra("PP_BLOCK_VALUE", blockValue)
        }

        // Uses the same extras as incrementValue, which sends method 14; only the method number
        // separates them.
        val method = 15
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    fun detectCard(cardType: Int, timeout: Int): NfcCardInfo {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_NFC_CARD_TYPE", cardType)
            putExtra("PP_NFC_TIME_OUT_READ", timeout)
        }

        // Same callback type as getNfcInfos (method 9), but this request also carries a read
        // timeout.
        val method = 11
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, NfcTypeCallback(message)) as NfcCardInfo
    }


    fun detectRemoveCard(detectRemove: NfcRemoveDetectRequest): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            // Sends the removal type's value rather than the type object, and the reply is an Int
            // status.
            putExtra("PP_NFC_TYPE_REMOVE", detectRemove.type.value)
            putExtra("PP_NFC_CID", detectRemove.timeout)
        }

        val method = 12
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    fun incrementValue(blockNumber: Byte, blockValue: ByteArray): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_BLOCK_NUMBER", blockNumber)
            putExtra("PP_BLOCK_VALUE", blockValue)
        }


        // The block value bytes are passed as given, and nothing here checks their length.
        val method = 14
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    fun restoreAndTransferValue(srcBlockNumber: Byte, destBlockNumber: Byte): Int {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_SRC_BLOCK_NUMBER", srcBlockNumber)
            putExtra("PP_DEST_BLOCK_NUMBER", destBlockNumber)
        }

        // The source and destination blocks go in two separate extras.
        val method = 16
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    fun getNfcInfos(cardType: Int): NfcCardInfo {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_NFC_CARD_TYPE", cardType)
        }

        // Asks for card information with only a card type and no timeout, unlike detectCard.
        val method = 9
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, NfcTypeCallback(message)) as NfcCardInfo
    }


    fun readCardDirectly(slot: Byte): NfcCard {
        val intent = createBaseIntent().apply {
            component = getNfcComponent()
            putExtra("PP_NFC_START_SLOT", slot)
        }

        // The slot is already a Byte, so no narrowing happens here.
        val method = 5
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, NfcCardCallback(message)) as NfcCard
    }


    // LED Methods


    fun setLed(ledType: Byte): Int {
        val intent = createBaseIntent().apply {
            component = getLedComponent()
            putExtra("PP_LED_TYPE", ledType)
        }
        // This method 1 goes to the LED service and is separate from NFC method 1.
        val method = 1
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }


    // Printer Methods
    fun print(printerPath: String): PrintResult {


        // The print flow copies the image if needed, picks a URI or a path, sends it, then cleans
        // up.
        Logger2.info("doPrint: printerPath is $printerPath")


        val isFileCopied: Boolean
        // A blank path skips preparation. Otherwise prepareImageFile returns a copy in the app's
        // external files directory, or null when the file is already there or the copy fails.
        val newImagePath: File? = if (printerPath.isBlank()) {
            Logger2.info("doPrint: printerPath is blank - using original file")
            null
        } else {
            prepareImageFile(File(printerPath))
        }


        // Only a copy made here is deleted after printing, and an original file is never removed.
        isFileCopied = if (newImagePath != null) {
            true
        } else {
            false
        }

        // For example, r.png in some other folder is copied to the external files directory as
        // r.png and that copy's path is used, while a blank or already-placed path is used
        // unchanged.
        val correctPath = if (newImagePath != null) {
            newImagePath.absolutePath
        } else {
            printerPath
        }
        val correctFile = File(correctPath)

        // finalPath is either a content URI string or the plain path, depending on the installed
        // app-service version.
        val finalPath = resolveImagePath(correctFile, correctPath)

        // File.length returns 0 for a missing file, so a blank path gives size 0, and the catch
        // also maps any thrown error to 0.
        val fileSize = try {
            correctFile.length()
        } catch (th: Throwable) {
            0L
        }


        Logger2.info("doPrint: pathOrUri is $finalPath")
        Logger2.info("doPrint: fileSize is $fileSize")

        val intent = createBaseIntent().apply {
            component = getPrinterComponent()
            putExtra("PP_PRINTER_PATH", finalPath)
            putExtra("PP_PRINTER_FILE_SIZE", fileSize)
        }

        val method = 1
        val message = IntentHelper.createMessage(intent, method)

        // finally runs whether the service returns or throws, so a copy is removed either way, and
        // runCatching keeps a failed delete from replacing the result or the original exception.
        return try {
            invokeService(intent, message, PrintCallback(message)) as PrintResult
        } finally {
            if (isFileCopied) {
                Logger2.info("doPrint: delete copied image")
                runCatching {
                    correctFile.delete()
                }
            } else {
                Logger2.info("doPrint: didn't delete it because it's using the original image")
            }
        }
    }

    fun getImageUri(imageFile: File): String {
        val authority = "${context.packageName}.wrapper.ts.provider"
        // getUriForFile needs a FileProvider with this authority (package name plus a fixed
        // suffix), and it throws if the file lies outside that provider's paths; resolveImagePath
        // catches that.
        val result = FileProvider.getUriForFile(context, authority, imageFile)

        val appServicePackageName = "br.com.obnelia.pagseguro.plugpag.libterminal.appservice"
        // Grants the app-service package read access to this URI so that it can open the image.
        context.grantUriPermission(
            appServicePackageName,
            result,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        return result.toString()
    }

    /**
     * Uses a URI only when the installed app-service is new enough, and falls back to defaultPath
     * if building the URI fails.
     */
    fun resolveImagePath(imageFile: File, defaultPath: String): String {
        val supportsUri = supportsUri()
        return if (supportsUri) {
            try {
                val uri = getImageUri(imageFile)
                Logger2.info("doPrint: supports URI - using URI")
                uri
            } catch (th: Throwable) {
                Logger2.error("doPrint: supports URI but cannot create it - using path", th)
                defaultPath
            }
        } else {
            Logger2.info("doPrint: not supports URI - using file path")
            defaultPath
        }
    }

    fun prepareImageFile(originalFile: File): File? {
        return try {
            val correctDir = context.getExternalFilesDir(null)
            // The copy keeps the original file name, and copyTo with overwrite true replaces any
            // earlier file of that name.
            val correctFile = File(correctDir, originalFile.name)
            // Comparing absolute paths detects a file that is already in the target folder; it is
            // not copied onto itself, and null tells print not to delete it.
            if (originalFile.absolutePath != correctFile.absolutePath) {
                val newImageFile = originalFile.copyTo(correctFile, true)
                Logger2.info("doPrint: the path is not in the correct directory - using copied image")
                newImageFile
            } else {
                Logger2.info("doPrint: the path is in the correct directory - using original file")
                null
            }
        } catch (th: Throwable) {
            Logger2.error("do Print: error copying image - using original file", th)
            null
        }
    }


    fun getPrinterComponent(): ComponentName {
        return ComponentName(
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice",
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice.printer.PrinterService"
        )
    }

    fun userData(): UserData {
        val intent = createBaseIntent().apply {
            component = getUserProfileComponent()
            // Unlike the other requests, this one also sets an action, and it uses method 0.
            action = "br.com.obnelia.pagseguro.GET_USER_DATA"
        }

        val method = 0
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, UserDataCallback(message)) as UserData
    }

    fun reboot() {
        val intent = createBaseIntent().apply {
            component = getRebootServiceComponent()
        }
        // Starts the reboot service without binding or waiting, so there is no result or error to
        // return.
        ServiceLauncher.launch(context, intent)
    }


    /**
     * Every request intent is built here first, and the caller adds the component and extras
     * afterwards.
     */
    private fun createBaseIntent(): Intent {
        val intent = Intent()
        IntentHelper.addRequestFlags(intent)
        IntentHelper.putAppIdentification(intent, appIdentification)
        return intent
    }

    private  fun supportsUri(): Boolean {
        val minimumSupportedVersion = 107010000
       return isVersionAtLeast(minimumSupportedVersion)
    }

    private  fun isVersionAtLeast(minimumSupportedVersion: Int): Boolean {
        val packageName = "br.com.obnelia.pagseguro.plugpag.libterminal.appservice"
        return try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false, so printing falls back to a file path.
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            packageInfo != null && packageInfo.versionCode >= minimumSupportedVersion
        } catch (th: Throwable) {
            false
        }
    }

    /**
     * All bound requests share this path, and every caller here leaves timeout at its default of
     * 0, which goes to await unchanged.
     */
    private fun invokeService(
        intent: Intent,
        message: Message,
        connection: ServiceCallback,
        timeout: Int = 0
    ): Any? {
        // replyTo is set before binding so that the message carries the callback's Messenger as
        // the address for the service's reply.
        message.replyTo = connection.getMessenger()
        // BIND_AUTO_CREATE starts the target service if it is not already running.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // The calling thread is held here for the whole round trip with the service.
        connection.await(timeout)
        // Unbinding comes before the error check, so the connection is released on both the
        // success path and the error path.
        context.unbindService(connection)
        connection.getError()?.let { throw it }
        // Callers cast this with as to a non-null type, so a null or differently typed result
        // throws at the cast.
        return connection.getResult()
    }

    private fun getUserProfileComponent(): ComponentName {
        return ComponentName(
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice",
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice.userprofile.UserProfileService"
        )
    }

    private fun getRebootServiceComponent(): ComponentName {
        return ComponentName(
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice",
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice.reboot.RebootService"
        )
    }
    private fun getBeepComponent(): ComponentName {
        return ComponentName(
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice",
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice.beep.BeepService"
        )
    }

    fun beep(beep: BeepRequest): Int {

        val intent = createBaseIntent().apply {
            component = getBeepComponent()
            // Sends the frequency's id, not the frequency object, together with the duration.
            putExtra("PP_BEEP_FREQUENCY", beep.beepFreq.id)
            putExtra("PP_BEEP_DURATION", beep.duration)
        }
        val method = 1
        val message = IntentHelper.createMessage(intent, method)
        return invokeService(intent, message, IntCallback(message)) as Int
    }

    private fun getLedComponent(): ComponentName {
        return ComponentName(
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice",
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice.led.LedService"
        )
    }

    /**
     * Every NFC method targets this one service and differs only by method number and extras.
     */
    private fun getNfcComponent(): ComponentName {
        return ComponentName(
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice",
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice.nfc.NFCService"
        )
    }

    companion object
}
