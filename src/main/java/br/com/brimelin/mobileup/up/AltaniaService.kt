/*
 * Routes calls from a Flutter MethodChannel to printer, scale and customer-display helper
 * services, and returns a status string for each call. getInstance creates the single
 * AltaniaService and stores the activity and channel in companion fields. processarServico then
 * passes that activity to the helper services and hands the channel to printer and scanner setup.
 * Each branch returns "OK" or a service result on success, or the exception's text on failure, so
 * errors reach Dart as ordinary string results rather than channel errors.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AltaniaService {
    companion object {
        private var instance: AltaniaService? = null
        /**
         * Both lateinit fields are assigned only when getInstance creates the instance. A read
         * before that throws, and processarServico catches it and returns it as text.
         */
        private lateinit var mActivity: Activity
        private lateinit var mchannelAltania: MethodChannel

        /**
         * Ensures only one instance of AltaniaService exists; the activity and
         * channel given on the first call are kept.
         */
        fun getInstance(activity: Activity, channelAltania: MethodChannel): AltaniaService {
            // The outer check skips locking once an instance exists. The inner check stops two
            // threads that both passed the outer check from each creating one.
            if (instance == null) {
                // if there is no instance available... create new one
                synchronized(this) {
                    if (instance == null) {
                        instance = AltaniaService();
                        mchannelAltania = channelAltania
                        mActivity = activity
                    }

                }
            }
            return instance!!
        }
    }


    /**
     * Processa as chamadas do canal Altania: impressão de imagem, balança,
     * gaveta, display e scanner.
     */
    fun processarServico(call: MethodCall) : String {
        if (call.method == "imprimirImagemAltania") {
            try {
                // A missing "base64" or "tipo" key does not fail here: toString() on a null
                // String? yields the text "null", and that text is what the printer service
                // receives.
                val arguments: Map<String, Any> = call.arguments as Map<String, Any>
                val base64 = arguments["base64"] as String?
                val tipo = arguments["tipo"] as String?
                AltaniaPrinterService.getInstance(mActivity).imprimeImagem(tipo.toString(), base64.toString())

            } catch (e: Exception) {
                return e.toString();
            }
            return "OK";
        }

        if (call.method == "configBalanca") {
            try {
                val arguments: Map<String, Any> = call.arguments as Map<String, Any>
                // Scale settings arrive nested under an "args" map. A missing or mistyped "model",
                // "protocol" or "teste" entry makes the cast throw, and the message comes back as
                // the result.
                val args = arguments["args"] as Map<String, Any>
                val model = args["model"] as String
                val protocol = args["protocol"] as String
                val mockData = args["teste"] as Boolean
                Log.i("ALTANIA","modelo:$model, protocolo:$protocol")
                return AltaniaBalancaService.getInstance(mActivity).configBalanca(model,protocol,mockData);

            } catch (e: Exception) {
                return e.toString();
            }
        }

        if (call.method == "lerPesoBalanca") {
            try {
                val arguments: Map<String, Any> = call.arguments as Map<String, Any>
                val args = arguments["args"] as Map<String, Any>
                val mockData = args["teste"] as Boolean
                return AltaniaBalancaService.getInstance(mActivity).lerPesoBalanca(mockData);

            } catch (e: Exception) {
                return e.toString();
            }
        }

        if (call.method == "abrirGaveta") {
            try {
                AltaniaPrinterService.getInstance(mActivity).abrirGaveta();
            } catch (e: Exception) {
                return e.toString();
            }

            return "OK"
        }

        // Here the arguments are the raw image bytes rather than a map.
        if(call.method=="imagemDisplay") {
            try {
                Log.i("ALTANIA","imagemDisplay")
                // decodeByteArray returns null for bytes it cannot decode. The bitmap!! below then
                // throws, and that error is returned as text.
                val bitmap = BitmapFactory.decodeByteArray(
                    call.arguments as ByteArray,
                    0,
                    (call.arguments as ByteArray).size
                )
                Log.i("ALTANIA","recebeu img")
                AltaniaDisplayService.getInstance(mActivity).apresentaImagemDisplay(bitmap!!);
            } catch (e: Exception) {
                return e.toString();
            }
            return "OK"
        }

        if(call.method=="textoDisplay") {
            try {
                val arguments: Map<String, Any?> = call.arguments as Map<String, Any?>
                // A missing or null "texto" makes texto!! throw a NullPointerException, which is
                // reported as the result string.
                val texto = arguments["texto"] as String?
                AltaniaDisplayService.getInstance(mActivity).apresentaTextoDisplay(texto!!);
            } catch (e: Exception) {
                return e.toString();
            }
            return "OK"
        }

        if (call.method == "iniciarImpressora") {
            try {
                val arguments: Map<String, Any> = call.arguments as Map<String, Any>
                val scanner = arguments["scanner"] as Boolean
                // Whatever iniciarImpressora returns is converted with toString(), so the caller
                // always gets text. The stored channel is passed along with the scanner flag.
                return AltaniaPrinterService.getInstance(mActivity).iniciarImpressora(mchannelAltania,scanner).toString()
            } catch (e: Exception) {
                return e.toString();
            }

        }

        if (call.method == "criarScanner") {
            try {
                AltaniaPrinterService.getInstance(mActivity).criarScanner(mchannelAltania)
            } catch (e: Exception) {
                return e.toString();
            }
            return "OK"
        }

        if (call.method == "iniciarScanner") {
            try {

                AltaniaPrinterService.getInstance(mActivity).iniciarScanner();
            } catch (e: Exception) {
                return e.toString();
            }
            return "OK"
        }

        if(call.method=="pararScanner") {
            try {
                AltaniaPrinterService.getInstance(mActivity).pararScanner();
            } catch (e: Exception) {
                return e.toString();
            }
            return "OK"
        }

        // Method names that match no branch also get "OK", so the caller cannot tell an unknown
        // method from a successful one.
        return "OK"
    }
}
