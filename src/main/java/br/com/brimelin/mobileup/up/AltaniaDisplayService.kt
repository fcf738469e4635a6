/*
 * Wraps the E1_Display library for a customer display. getInstance initialises the library for the
 * M11 device once, and the instance methods then show images or text, or connect, reset and
 * disconnect the display. Images are scaled to a fixed 320x240 size before they are sent, and a
 * failed image call triggers a display reset.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.altania.e1.Display.E1_Display

class AltaniaDisplayService {
    private fun formatBitmapForPix4(bitmap: Bitmap): Bitmap {
        // The false flag scales without filtering, and the aspect ratio is not kept: a 640x640
        // source becomes 320x240.
        return Bitmap.createScaledBitmap(bitmap,320,240,false)
    }

    companion object {
        private lateinit var mActivity: Activity
        private lateinit var mContext: Context

        // singleton
        private var instance: AltaniaDisplayService? = null
        fun getInstance(
            activity: Activity
        ): AltaniaDisplayService {
            return instance ?: synchronized(this) {
                instance ?: AltaniaDisplayService().also {
                    instance = it
                    mActivity = activity
                    mContext = activity.applicationContext

                    // Runs only when the singleton is first created, so later getInstance calls do
                    // not initialise the display again.
                    E1_Display.init(mActivity, E1_Display.DisplayDevices.M11)
                }
            }
        }
    }


    public fun apresentaImagemDisplay( image: Bitmap): Int {
        Log.i("ALTANIA","Apresenta imagem")
        val  imageFormated: Bitmap = formatBitmapForPix4(image);
        val APP =  E1_Display.ApresentaImagemDisplay(imageFormated)
        // Any nonzero result resets the display. The caller still gets the original image code,
        // not the reset result.
        if (APP!=0) {
            this.reinicializaDisplay()
        }
        return APP
    }

    public fun apresentaTextoDisplay(texto:String): Unit {
        E1_Display.ApresentaTexto(texto, 5, 20, 20)
    }

    public fun desconectarDisplay(): Int {
        return  E1_Display.DesconectarDisplay()
    }

    public fun inicializaDisplay(): Int {
        return E1_Display.InicializaDisplay()
    }

    public fun reinicializaDisplay(): Int {
        return E1_Display.ReinicializaDisplay()
    }

}
