/*
 * A process-wide singleton answers Flutter method-channel calls for printing and NFC by routing
 * them to an AlvoniaPrinterGpos700 kept in the companion. getInstance must run before
 * processarServico, since the helpers use the lateinit printer it sets. Each print or NFC helper
 * reads the printer status, proceeds only when isImpressoraOK holds, and answers with a string
 * instead of throwing.
 */
package br.com.brimelin.mobileup.up

import mifare.MifareReaderImpl

import android.app.Activity
import android.content.Context
import android.util.Log

import br.com.alvonia.easylayer.contactless.ConnectionException

import io.flutter.plugin.common.MethodCall

class AlvoniaServiceGpos700 {
    companion object {
        private var instance: AlvoniaServiceGpos700? = null
        /**
         * The companion fields are shared by all callers and are replaced together whenever
         * getInstance sees a new activity.
         */
        private lateinit var alvoniaPrinter: AlvoniaPrinterGpos700
        private lateinit var mActivity: Activity
        private lateinit var mContext: Context
        /**
         * Assigned only in _lerMifare, which builds a new reader on each call.
         */
        private lateinit var mifare: MifareReaderImpl
        private const val TAG = "GPOS700"


         /**
          * The latest call's activity is kept; the printer is rebuilt whenever a different
          * activity is passed.
          */
         fun getInstance(activity: Activity): AlvoniaServiceGpos700 {
             Log.d(TAG, "SERVICE");
             // The second null check inside synchronized keeps two threads from both creating an
             // instance.
             return (instance ?: synchronized(this) {
                instance ?: AlvoniaServiceGpos700().also {
                    instance = it
                    mActivity = activity
                    mContext = activity.applicationContext
                    alvoniaPrinter = AlvoniaPrinterGpos700(mActivity)

                }
            }).also {
                // Runs on every call; right after creation the activity already matches, so
                // nothing is rebuilt then, while a new printer starts a new init thread.
                synchronized(this) {
                    if (mActivity !== activity) {
                        mActivity = activity
                        mContext = activity.applicationContext
                        alvoniaPrinter = AlvoniaPrinterGpos700(mActivity)
                    }
                }
            }
        }
    }
        /**
         * The status is read first so that its text can be answered when the printer is not OK;
         * isImpressoraOK then reads the status a second time.
         */
        private fun _imprimirImagem(base64: String): String {
            try {
                val status = alvoniaPrinter.getStatusImpressora()
                if (alvoniaPrinter.isImpressoraOK()) {
                    alvoniaPrinter.imprimeImagem(base64)
                    return "OK"
                }
                return status
            } catch (e: Exception) {
                e.printStackTrace()
                return e.toString()
            }
        }

        private fun _imprimirTextoGPOS700(texto: String): String {
            try {
                val status = alvoniaPrinter.getStatusImpressora()
                if (alvoniaPrinter.isImpressoraOK()) {
                    alvoniaPrinter.imprimeTexto(texto)
                    return "OK"
                }
                return status
            } catch (e: Exception) {
                e.printStackTrace()
                return e.toString()
            }
        }
    @Throws(ConnectionException::class)
    private fun _lerMifare(blocksToRead: Int) {
        Log.d(TAG,"LER NFC")


        mifare = MifareReaderImpl()
        val dataIsRead: Array<ByteArray> = Array(blocksToRead) { ByteArray(16) }

        var timeOut = 100000

        try {
            val getIdTag = mifare.readUid(timeOut)
            if (getIdTag == null) {
                Log.e(TAG, "UID nulo. Não foi possível ler o cartão.")
                return
            }

            val idTag = getIdTag.joinToString("") { "%02X".format(it) }

            Log.d(TAG,"RETORNO NFC " + idTag)
            mifare.release()
        } catch (e: Exception) {
            Log.d(TAG,"ERRO NFC " + e)
            mifare.release()
            e.printStackTrace()

        }

    }
        /**
         * NFC reading is gated on the printer: a printer that is not OK answers its status text
         * instead of polling.
         */
        private fun _lerNFC(): String {
            try {
                val status = alvoniaPrinter.getStatusImpressora()
                if (alvoniaPrinter.isImpressoraOK()) {
                    return alvoniaPrinter.ativarNFC() ?: "Cartão não lido"
                }
                return status
            } catch (e: Exception) {
                e.printStackTrace()
                return e.toString()
            }
        }
        /**
         * Each byte gives two uppercase hex digits and one log line; for example, the bytes 0x1F
         * and -1 give "1FFF".
         */
        fun _byteArrayToHexString(input: ByteArray): String {
            val hexString = StringBuilder()
            for (i in input.indices) {
                val hex = "%02X".format(input[i])
                Log.d("ByteArrayLog", "Byte [$i]: $hex") // Log byte by byte
                hexString.append(hex)
            }
            val result = hexString.toString()
            return result
        }

        /**
         * Answers "OK", also for unknown methods. A print that the printer's status stops answers
         * that status text, and a print that throws answers the exception's text. lerNFC answers
         * the card's UID, or the same texts, or "Cartão não lido" when no card was read.
         */
        fun processarServico(call: MethodCall): String {
            Log.d(TAG, "CHANNEL");
            when {
                call.method == "imprimirTextoGPOS700" -> {
                    // arguments must be a Map, and its "arguments" entry is turned into a string,
                    // so a missing key yields the text "null".
                    val texto = (call.arguments as Map<String, String>).get("arguments").toString()
                    return _imprimirTextoGPOS700(texto)
                }
                call.method == "imprimirImagemGPOS700" -> {
                    val base64 = (call.arguments as Map<String, String>).get("arguments").toString()
                    return _imprimirImagem(base64)
                }
                // Answers OK without touching the printer, because the printer's constructor and
                // ImpressoraInit do the setup.
                call.method == "iniciarImpressoraGPOS700" -> {

                    return "OK"
                }
                call.method == "lerNFC" -> {
                    return _lerNFC()
                }
            }

            return "OK"
        }


    }

;
