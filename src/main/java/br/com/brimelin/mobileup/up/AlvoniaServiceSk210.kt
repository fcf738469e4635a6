/*
 * Connects a Flutter MethodChannel to the SK210 camera scanner and printer. Scanning runs as a
 * loop. iniciarScanner registers a callback, and each result or error leads to restartDecode,
 * which stops the scanner and posts iniciarScanner again on a shared Handler. The loop runs until
 * pararScannerSK210 clears those posts. Codes that are read go back to Flutter as "scannerAlvonia"
 * with a beep. Printing decodes a Base64 image and builds it behind blank text lines. The built
 * bitmap is turned 180 degrees and passed to the print manager. All state lives in static
 * companion fields, so getInstance must come first.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.os.RemoteException
import android.util.Base64
import android.util.Log

import com.topwise.cloudpos.aidl.camera.a_2 as CameraManager
import com.topwise.cloudpos.aidl.camera.b_2.a_2 as DecodeResultCallback
import com.topwise.cloudpos.aidl.camera.c_2 as ScanMode
import com.topwise.cloudpos.aidl.camera.d_2 as ScanRequest
import com.topwise.cloudpos.aidl.printer.b_2.a_2 as PrintListener
import com.topwise.cloudpos.aidl.printer.d_2 as BitmapItem
import com.topwise.cloudpos.aidl.printer.e_2 as CuttingMode
import com.topwise.cloudpos.aidl.printer.f_2 as PrintBuilder
import com.topwise.cloudpos.aidl.printer.h_2 as TextItem

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import u6.a_2 as SystemHelper

class AlvoniaServiceSk210 {
    companion object {
        private val TAG: String = "SK210"
        private lateinit var mDecodeManager: CameraManager
        private lateinit var mContext: Context
        private lateinit var mActivity: Activity
        private var mSoundPool: SoundPool? = null
        /**
         * Holds the sound ID returned by load, or 0 when there is no pool; playBeepSound plays
         * this ID.
         */
        private var mSuccessSound = 0
        private var instance: AlvoniaServiceSk210? = null
        /**
         * Set only after the scan request registers without an exception, and cleared only when
         * the stop call returns. It keeps iniciarScanner from registering twice.
         */
        private var isDecoding = false
        private  var sytem: SystemHelper ?= null
        private lateinit var channelAlvonia : MethodChannel
        /**
         * The no-argument Handler binds to the looper of the thread that first loads the
         * companion. Every restart post runs there, which lets removeCallbacksAndMessages(null)
         * cancel them all at once.
         */
        private val handler = Handler()

        /**
         * Only the first call builds the instance; each call keeps its activity and channel.
         */
        fun getInstance(activity: Activity, channel: MethodChannel): AlvoniaServiceSk210 {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AlvoniaServiceSk210()
                        mActivity = activity
                        mContext = activity.applicationContext
                        channelAlvonia = channel
                        mDecodeManager = DeviceServiceManager.getInstance(mActivity).cameraManager!!
                        mSoundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)

                        mSuccessSound =
                            if(mSoundPool != null) mSoundPool!!.load(activity, R.raw.beep1, 1) else 0

                    }
                }

            }
            // A recreated activity and its channel replace the ones kept before.
            mActivity = activity
            channelAlvonia = channel

            return instance!!
        }
    }

    /**
     * An empty result skips the beep and the channel call. With the 10 ms delay here and the 1000
     * ms delay in restartDecode, the next scan starts about 1010 ms after a result.
     */
    private fun handleDecode(result: String) {
        Log.d("Sk210", "retorno ${result}")

        if (result.isNotEmpty()) {
            playBeepSound()
            // MethodChannel calls must be made on the platform main thread, and the callback's
            // thread is not guaranteed.
            mActivity.runOnUiThread {
                channelAlvonia.invokeMethod("scannerAlvonia", result)
            }
        }

        // Restart the scanner to read the next code
        handler.postDelayed({ restartDecode() }, 10)
    }

    private fun iniciarScanner() {
        // Skips the request when a scan is already registered, so a repeated start call does
        // nothing.
        if (!isDecoding) {
            try {
                val builderRequest = ScanRequest().apply { a(ScanMode.MODE_SINGLE_SCAN_CODE).c(-1) }
                Log.d("Sk210", "Iniciar")
                mDecodeManager.L(builderRequest, object : DecodeResultCallback() {
                    override fun onResult(barcode: String?) {
                        // An empty code still goes through handleDecode so the restart is scheduled.
                        handleDecode(barcode ?: "")
                    }

                    // Errors schedule a restart, the same as an empty code.
                    override fun onError(i: Int) {
                        handler.postDelayed({ restartDecode() }, 10)
                    }
                })

                // When the call above throws, the catch leaves this false, and processarServico
                // then reports "Erro: scanner nao iniciado".
                isDecoding = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Log.e("sk210","Erro: "+e)
            }

        }
    }

    /**
     * When Q throws, isDecoding stays true, so later iniciarScanner calls do nothing until a stop
     * succeeds.
     */
    private fun pararScanner() {
        try {
            mDecodeManager.Q()
            isDecoding = false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun playBeepSound() {
        mSoundPool?.play(mSuccessSound, 1f, 1f, 0, 0, 1f)
    }

    /**
     * The stop resets isDecoding, which lets the delayed start pass the guard in iniciarScanner.
     */
    private fun restartDecode() {
        pararScanner()
        handler.postDelayed({ iniciarScanner() }, 1000)
    }

    /**
     * Recycles the original, so the caller must not use it afterwards. A 180 degree turn keeps
     * width and height, while 90 swaps them.
     */
    fun rotateBitmap(original: Bitmap, degrees: Float): Bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), Matrix().apply { preRotate(degrees) }, true).also { original.recycle() }

    @Throws(RemoteException::class)
    fun imprimirImagemSK210(base64: String) {
        val imagembase64 = base64
        val imagemEmBytes = Base64.decode(imagembase64, Base64.DEFAULT)
        // For bytes that are not an image this is null, and bmp.width below then throws;
        // processarServico returns that exception's text.
        val bmp = BitmapFactory.decodeByteArray(imagemEmBytes, 0, imagemEmBytes.size)

        var mInPrinter = false
        val builder = PrintBuilder.d()
        builder.g(mActivity)
        builder.c()

        // Two text items, each holding two newlines, go ahead of the bitmap in the builder.
        builder.b(TextItem("\n\n"))
        builder.b(TextItem("\n\n"))
        builder.a(BitmapItem(bmp, bmp.width, bmp.height))

        val mPrintManager = DeviceServiceManager.getInstance(mActivity).printManager
        // The bitmap from builder.e() is turned 180 degrees and recycled by rotateBitmap. The
        // listener is registered only after this call.
        mPrintManager!!.z(rotateBitmap(builder.e(), 180f), 0)
        DeviceServiceManager.getInstance(mActivity).printManager!!.x0(object : PrintListener() {
            override fun onError(i: Int) {
                mInPrinter = false
            }

            @Throws(RemoteException::class)
            override fun onPrintFinish() {
                // On finish, CUTTING_MODE_HALT is passed to the print manager.
                DeviceServiceManager.getInstance(mActivity).printManager!!.y(CuttingMode.CUTTING_MODE_HALT)
            }
        })

    }

    /**
     * Each branch returns a string; unknown method names return "OK".
     */
    fun processarServico(call: MethodCall): String{
        if (call.method == "imprimirSK210") {
            try {
                val data: Map<String, String> = call.arguments as Map<String, String>
                imprimirImagemSK210(data["arguments"].toString())
                return "OK"
            } catch (e: Exception) {
                return e.toString()
            }
        }


        if (call.method == "iniciarScannerSK210") {
            try {
                iniciarScanner()
                // The reply reflects isDecoding, so a scanner that is already running also returns
                // "OK".
                return if (isDecoding) "OK" else "Erro: scanner nao iniciado"
            } catch (e: Exception) {
                return e.toString()
            }
        }



        if (call.method == "pararScannerSK210") {
            try {
                // Pending posts are removed first, so a queued iniciarScanner cannot reopen the
                // scanner after this stop.
                handler.removeCallbacksAndMessages(null)
                pararScanner()
                return "OK"
            } catch (e: Exception) {
                return e.toString()
            }
        }

        return "OK"
    }

}
