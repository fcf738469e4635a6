/*
 * Routes Flutter method-channel calls to one of ten TecToy printer objects, one per model, and
 * prints the text found under the "arguments" key of the call's map. A lazily built singleton
 * keeps every printer in companion-object fields, so all callers share the same printers. The
 * printers exist only after getInstance has run; on an instance made any other way before then,
 * each branch's !! throws NullPointerException. Each branch hands the text to its printer and then
 * calls print, returning "OK" on success or the exception's text on failure.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.util.Log
import io.flutter.plugin.common.MethodCall
import br.com.brirelor.tectoy.TecToyModel
import br.com.brirelor.tectoy.TecToyPrinter

class TecToyService {

    companion object {
        /**
         * Used only by the imprimirTexto branch's logs; the log of the incoming method name uses
         * its own tag.
         */
        private const val TAG = "tectoy"

        /**
         * Set once, inside the lock in getInstance, and first read without the lock as a fast
         * path.
         */
        private var instance: TecToyService? = null

        private var mActivity: Activity? = null
        /**
         * Assigned in getInstance before any printer is built; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mContext: Context

        /**
         * These ten fields are all built together in getInstance and stay null until then.
         */
        private var tecToyV2: TecToyPrinter? = null
        private var tecToyV2PRO: TecToyPrinter? = null
        private var tecToyT2S: TecToyPrinter? = null
        private var tecToyT2MINI: TecToyPrinter? = null
        private var tecToyD2S: TecToyPrinter? = null
        private var tecToyD2MINI: TecToyPrinter? = null
        private var tecToyK2: TecToyPrinter? = null
        private var tecToyK2MINI: TecToyPrinter? = null
        private var tecToyL2S: TecToyPrinter? = null
        private var tecToyL2KS: TecToyPrinter? = null

        /**
         * Only the first call builds the service; later calls return the same instance and ignore
         * the activity they pass, so the stored context stays that of the first caller. No
         * activity is kept.
         */
        fun getInstance(activity: Activity): TecToyService {

            var localInstance = instance

            if (localInstance == null) {
                // The null check is repeated inside the lock so two threads that both pass the
                // first check do not each build a service and a set of printers.
                synchronized(lock = this) {
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = TecToyService()
                        instance = localInstance

                        mActivity = null
                        // The application context lives as long as the app, so the printers do not
                        // hold on to the calling activity after it is destroyed.
                        mContext = activity.applicationContext
                        tecToyV2 = TecToyPrinter(TecToyModel.V2, mContext)
                        tecToyV2PRO = TecToyPrinter(TecToyModel.V2_PRO, mContext)
                        tecToyT2S = TecToyPrinter(TecToyModel.T2S, mContext)
                        tecToyT2MINI = TecToyPrinter(TecToyModel.T2_MINI, mContext)
                        tecToyD2S = TecToyPrinter(TecToyModel.D2S, mContext)
                        tecToyD2MINI = TecToyPrinter(TecToyModel.D2_MINI, mContext)
                        tecToyK2 = TecToyPrinter(TecToyModel.K2, mContext)
                        tecToyK2MINI = TecToyPrinter(TecToyModel.K2_MINI, mContext)
                        tecToyL2S = TecToyPrinter(TecToyModel.L2s, mContext)
                        tecToyL2KS = TecToyPrinter(TecToyModel.L2Ks, mContext)
                    }
                }
            }
            // This cannot fail, since localInstance was either non-null on the first read or
            // assigned inside the lock.
            return localInstance!!
        }
    }

    /**
     * Returns "OK" even for an unknown method name. When printing throws, the exception's text is
     * returned instead.
     */
    fun processarServico(call: MethodCall): String {
        // Every method name is logged before dispatch, including names that match no branch.
        Log.d("imprimirTecToy", call.method)

        if (call.method == "imprimirTexto") {
            // The cast is unchecked, so arguments that are not a map throw ClassCastException out
            // of this method, outside any try.
            val argument = call.arguments as Map<String, String>
            // This is null when the map has no "arguments" key.
            val text: String? = argument["arguments"]

            Log.d(TAG, "IMPRIMIR TEXTO: $text")

            // Calling toString on a null String? gives the literal text "null", which is then
            // queued for printing. writeText sits outside the try, so its exceptions reach the
            // caller instead of being returned as text.
            tecToyV2!!.writeText(text.toString())
            try {
                // Exceptions from print are logged and their text is returned to the caller.
                tecToyV2!!.print()
            } catch (e: Exception) {
                Log.e(TAG, "print failed", e)
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyV2") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            // As above, a missing key prints "null", and printText's exceptions are not caught.
            tecToyV2!!.printText(text.toString())
            try {
                tecToyV2!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyV2PRO") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyV2PRO!!.printText(text.toString())
            try {
                tecToyV2PRO!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyT2s") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyT2S!!.printText(text.toString())
            try {
                tecToyT2S!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyT2Mini") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyT2MINI!!.printText(text.toString())
            try {
                tecToyT2MINI!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyD2s") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyD2S!!.printText(text.toString())
            try {
                tecToyD2S!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyD2Mini") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyD2MINI!!.printText(text.toString())
            try {
                tecToyD2MINI!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyK2") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyK2!!.printText(text.toString())
            try {
                tecToyK2!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyK2Mini") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyK2MINI!!.printText(text.toString())
            try {
                tecToyK2MINI!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyL2s") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyL2S!!.printText(text.toString())
            try {
                tecToyL2S!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        } else if (call.method == "imprimirTecToyL2Ks") {
            val argument = call.arguments as Map<String, String>
            val text: String? = argument["arguments"]
            tecToyL2KS!!.printText(text.toString())
            try {
                tecToyL2KS!!.print()
            } catch (e: Exception) {
                return e.toString()
            }
            return "OK"
        }
        // Method names that match no branch end here without touching any printer.
        return "OK"
    }
}
