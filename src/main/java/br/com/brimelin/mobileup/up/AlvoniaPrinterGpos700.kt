/*
 * Wraps the terminal SDK's printer and contactless reader for one activity. Construction starts a
 * background thread that initializes the manager, caches the printer and reader handles and leaves
 * the reader closed. Each printer operation first runs ImpressoraInit, which joins that thread and
 * then initializes the printer, so a call made during startup blocks instead of seeing null
 * handles. GediException is always rethrown carrying only its error code. Status is turned into
 * Portuguese text, and isImpressoraOK compares against the OK text, so callers usually check that
 * before printing.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Typeface
import android.nfc.NfcAdapter
import android.util.Base64
import android.util.Log

import br.com.alvonia.gedi.exceptions.GediException

import manager.GediManager

import enums.Alignment
import enums.BarCodeType
import enums.PrinterStatus

import interfaces.ContactlessReader
import interfaces.Gedi
import interfaces.Printer

import structs.BarCodeConfig
import structs.PictureConfig
import structs.PollingInfo
import structs.StringConfig

class AlvoniaPrinterGpos700(private val activity: Activity) {
    private var TAG = "gertecGPOS700"
    private lateinit var mContext: Context
    private var iGedi: Gedi? = null
    private var iPrint: Printer? = null

    private var contactlessReader: ContactlessReader? = null
    private lateinit var stringConfig: StringConfig
    private lateinit var pictureConfig: PictureConfig
    private var pollingInfo: PollingInfo? = null

    private var typeface: Typeface? = null
    private var configPrint: AlvoniaConfigPrint? = null
    /**
     * Last status read by getStatusImpressora; it stays null while no printer handle exists.
     */
    private var status: PrinterStatus? = null
    private val IMPRESSORA_ERRO = "Impressora com erro."
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Kept so ImpressoraInit can join it; once the thread has ended, later joins return at once.
     */
    private var initThread: Thread? = null

    init {
          startIGEDI()
    }

    private fun startIGEDI() {
              mContext = activity.applicationContext
        // The handles are assigned on this background thread, so they stay null until it has run.
        // ImpressoraInit waits for this thread before printer calls use the handles.
        initThread = Thread(Runnable {

            Log.d(TAG,"INIT")
            GediManager.initialize(activity)
            iGedi = GediManager.getGedi(activity)
            iPrint = iGedi?.printer ?: null
              contactlessReader= iGedi?.contactlessReader

              // Leaves the reader closed; ativarNFC opens it and closes it again around each poll.
              contactlessReader?.close()

        try {
            // Because ImpressoraInit joins this thread, the first printer call also waits out this
            // 250 ms pause.
            Thread.sleep(250)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        })
        initThread?.start()
    }

    @Throws(GediException::class)
    private fun ImpressoraInit() {
        try {
            initThread?.join()
            if (iPrint != null) {
                iPrint?.initialize()
            }
        } catch (e: GediException) {
            throw GediException(e.errorCode)
        }
    }


    /**
     * Yields the card UID as hex, or null when the device has no NFC adapter, the poll returns
     * nothing, the UID is missing or any exception occurs, in which case the reader is closed
     * quietly.
     */
    fun ativarNFC() : String? {
        return try {
            Log.d(TAG, "Iniciando ativação NFC")
            // Returns null on devices with no NFC adapter, before the reader is touched.
            if (NfcAdapter.getDefaultAdapter(mContext) == null) {
                Log.e(TAG, "NfcAdapter não está disponível")
                return null
            }
              contactlessReader?.open()

              var pollingInfo: PollingInfo? = PollingInfo()
              // The poll result replaces the placeholder object built on the line above, and the
              // argument 100 is passed as it is.
              pollingInfo = contactlessReader?.poll(100)
              // A null poll result counts as no card; the reader is closed before returning null.
              if (pollingInfo == null) {
                          Log.e(TAG, "PollingInfo retornou nulo")
                  contactlessReader?.close()
                  return null
              }
              contactlessReader?.close()

              val getUid = pollingInfo.uid

              // The reader was already closed above, so this early return needs no cleanup.
              if (getUid == null) {
                  Log.e(TAG, "UID do cartão não encontrado")
                  return null
              }

              // Each UID byte becomes two uppercase hex digits, e.g. 0x0A, 0xFF gives "0AFF". This
              // is logged and returned.
              val getIdTag = getUid.joinToString("") { "%02X".format(it) }
              Log.d(TAG, "Retorno NFC UID: $getIdTag")


            getIdTag
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao ativar NFC: ${e.message}", e)
            try {
                contactlessReader?.close()
            } catch (ignored: Exception) {
            }
            null
        }
    }


    @Throws(GediException::class)
    fun avancaLinha( numLinhas: Int) {
        try {
            ImpressoraInit()
            if (iPrint != null) iPrint?.feedLines(numLinhas)
        } catch (e: GediException) {
            throw GediException(e.errorCode)
        }
    }
    @Throws(GediException::class)
    fun getStatusImpressora(): String {
        try {
            ImpressoraInit()
            status = if (iPrint != null) iPrint!!.status else null
        } catch (e: GediException) {
            throw GediException(e.errorCode)
        }
        // With no printer handle status is null and the !! throws NullPointerException, which
        // isImpressoraOK turns into false.
        return traduzStatusImpressora(status!!)
    }
    @Throws(GediException::class)
    fun imprimeBarCode(texto: String, height: Int, width: Int, barCodeType: String): Boolean  {
        return try {
            val barCodeConfig = BarCodeConfig()
            // barCodeType must match a BarCodeType constant name exactly, or valueOf throws
            // IllegalArgumentException, which is rethrown wrapping the original.
            val type: BarCodeType = BarCodeType.valueOf(barCodeType)

            barCodeConfig.barCodeType = type
            barCodeConfig.height = height
            barCodeConfig.width = width

            ImpressoraInit()
            iPrint?.printBarCode(barCodeConfig, texto)
            // configPrint is set only by setConfigImpressao. Until a text print has run, a
            // default AlvoniaConfigPrint supplies the line count.
            avancaLinha((configPrint ?: AlvoniaConfigPrint()).avancaLinhas )
            true
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException(e)
        } catch (e: GediException) {
            throw GediException(e.errorCode)
        }
    }

    @Throws(GediException::class)
    fun imprimeImagem(base64: String) : Boolean{
        try {
            Log.d(TAG,"IMPRIMIR IMAGEM")
            val decodedBytes = Base64.decode(base64, Base64.DEFAULT)
            val b = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            pictureConfig = PictureConfig()
            pictureConfig.alignment = Alignment.CENTER
            Log.d(TAG,"PICTURE CONFIG")
            ImpressoraInit()
            iPrint?.printPicture(pictureConfig, b)
            // Image and text prints both end with feedLines(50) and then finish().
            iPrint?.feedLines(50)
            iPrint?.finish()
            return true;
        } catch (e: GediException) {
            Log.d(TAG,"ERRO: " + e)
            throw GediException(e.errorCode)
        }
    }
    @Throws(GediException::class)
    fun imprimeTexto(texto: String) : Boolean{
        Log.d(TAG,"IMPRIMIR TEXTO: " + texto)

        try {
            // Settings are rebuilt from a new AlvoniaConfigPrint on every text print.
            setConfigImpressao()
            ImpressoraInit()

            // stringConfig was just built by setConfigImpressao, so the lateinit field is
            // initialized by this point.
            iPrint?.printText(stringConfig, texto)
            iPrint?.feedLines(50)
            iPrint?.finish()
            return true
        } catch (e: GediException) {
            Log.d(TAG,"ERRO: " + e)
            throw GediException(e.errorCode)
        }
    }


    /**
     * Only OK, OUT_OF_PAPER and OVERHEAT get their own text; any other PrinterStatus maps to the
     * unknown text.
     */
    private fun traduzStatusImpressora(status: PrinterStatus): String {
        return when (status) {
            PrinterStatus.OK -> "Impressora OK"
            PrinterStatus.OUT_OF_PAPER -> "Impressora sem papel"
            PrinterStatus.OVERHEAT -> "Impressora super aquecimento"
            else -> "Status desconhecido"
        }
    }
    /**
     * Reads the status afresh, with another ImpressoraInit and status query, and gives false for
     * any exception, including a missing printer.
     */
    fun isImpressoraOK(): Boolean {
        return try {
            getStatusImpressora() == "Impressora OK"
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Replaces configPrint and stringConfig on every call; alinhamento must name a Paint.Align
     * constant such as LEFT, CENTER or RIGHT, or valueOf throws IllegalArgumentException.
     */
    fun setConfigImpressao() {
        configPrint = AlvoniaConfigPrint()
        stringConfig = StringConfig(Paint())
        stringConfig.paint.setTextSize(configPrint!!.tamanho)
        stringConfig.paint.setTextAlign(Paint.Align.valueOf(configPrint!!.alinhamento))
        stringConfig.offSet = configPrint!!.offSet
        stringConfig.lineSpace = configPrint!!.lineSpace

        // Five names pick built-in families and "NORMAL" is passed as a family name; any other
        // value is loaded as a font file from the app's assets, and createFromAsset throws when no
        // such asset exists.
        when (configPrint!!.fonte) {
            "DEFAULT" -> typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            "NORMAL" -> typeface = Typeface.create(configPrint!!.fonte, Typeface.NORMAL)
            "SANS SERIF" -> typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            "SERIF" -> typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL)
            "MONOSPACE" -> typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
            "DEFAULT BOLD" -> typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)
            else -> typeface = Typeface.createFromAsset(mContext.getAssets(), configPrint!!.fonte)

        }
        stringConfig.paint.setTypeface(typeface)
    }


}
