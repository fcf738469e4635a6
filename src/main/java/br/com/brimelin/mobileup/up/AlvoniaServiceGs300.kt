/*
 * Handles Flutter method calls for the GS300 device. "imprimirAlvonia" decodes a Base64 image and
 * passes it to a PrintHelper, and "tela2" turns raw bytes into a bitmap and sends it through
 * SubLcdHelper. The companion keeps the only instance, the activity, the context and the helper in
 * static fields, so getInstance must run before processarServico.
 */
package br.com.brimelin.mobileup.up

import I2.a_2 as PrintHelper
import com.android.sublcdlibrary.SubLcdHelper

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import com.android.sublcdlibrary.SubLcdException

import io.flutter.plugin.common.MethodCall

class AlvoniaServiceGs300 {
    companion object {
        private val TAG: String = "GS300"
        private lateinit var mContext: Context
        private lateinit var mActivity: Activity
        private lateinit var printHelper: PrintHelper
        private var instance: AlvoniaServiceGs300? = null

        /**
         * Only the first call sets up the helpers; later calls return that instance and ignore
         * their activity.
         */
        fun getInstance(activity: Activity): AlvoniaServiceGs300 {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AlvoniaServiceGs300()
                        mActivity = activity
                        mContext = activity.applicationContext
                        printHelper = PrintHelper.j()
                        SubLcdHelper.h().i(mContext)
                        printHelper.b(mActivity)
                    }
                }
            }
            return instance!!
        }
    }

    private fun imprimirImagem(Impressao: String) {
        val decodedBytes = Base64.decode(Impressao, Base64.DEFAULT)
        // decodeByteArray returns null for bytes that are not an image, so this turns unreadable
        // data into an exception instead of a null bitmap.
        val bitmap =  BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            ?: throw IllegalArgumentException("Image data could not be decoded")

        try {
            printHelper.c(bitmap, 1, 80)
            // Seven newline characters follow the image; see printSpace.
            printSpace(7)
            printHelper.n()
            printHelper.a(1)
        } catch (e: Exception) {
            Log.e("ERRO ALVONIA", e.toString())
            e.printStackTrace()
            // The exception is logged and then rethrown, so processarServico can return its text
            // to Flutter.
            throw e
        }

    }

    /**
     * Builds a string of `space` newline characters; for example, 3 gives "\n\n\n". A negative
     * count returns without calling the helper, and zero passes an empty string.
     */
    private fun printSpace(space: Int){
        if (space < 0)
            return

        val spaceBuffer: StringBuilder = StringBuilder()
        for (i in 0 until space) {
            spaceBuffer.append("\n")
        }
        printHelper.d(spaceBuffer.toString(),32,0,false,1,80,0)
    }



    /**
     * Unknown method names also return "OK".
     */
    fun processarServico(call: MethodCall): String{
        if (call.method == "imprimirAlvonia") {
            try {
                // Any exception is returned as its toString text, including a failed cast or
                // invalid Base64.
                val data: Map<String, String> = call.arguments as Map<String, String>
                imprimirImagem(data["arguments"].toString())
                return "OK"
            } catch (e: Exception) {
                return e.toString()
            }
        }

        if (call.method == "tela2") {
            val imagemShow = call.arguments<ByteArray>()!!
            try {
                // Shows the image rotated on the secondary display
                val bmShow = BitmapFactory.decodeByteArray(imagemShow,0,imagemShow.size)
                      SubLcdHelper.h().j(SubLcdHelper.h().g(bmShow,90F))
            }catch (e: SubLcdException){
                e.printStackTrace()
            }
        }

        return "OK"
    }
}
