/*
 * Registers the Flutter MethodChannels through canal, each one handing its MethodCall to a service
 * singleton, and relays the results of activities that the payment services start. The TEF hub and
 * Destaxa channels are kept so that onActivityResult can answer on them. The SK210, USB and
 * Altania channels are kept because each of those services gets its own channel from getInstance.
 * DeviceServiceManager is bound before the SK210 channel is created.
 */
package br.com.brimelin.mobileup.up

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Entry point: one MethodChannel per handler service, named after the service. Each call is answered
 * with the String that the service's processarServico returns.
 */
class MainActivity : FlutterActivity() {
    /**
     * onActivityResult reads the first two fields. The last three are handed to their services'
     * getInstance.
     */
    private lateinit var channelAltaniaTefHub: MethodChannel
    private lateinit var channelDestaxa: MethodChannel
    private lateinit var channelAlvoniaSk210: MethodChannel
    private lateinit var channelUsb: MethodChannel
    private lateinit var channelAltania: MethodChannel

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        channelAltaniaTefHub = canal(flutterEngine, "AltaniaTefHubService") { call ->
            AltaniaTefHubService.getInstance().processarServico(this, applicationContext, call)
        }
        channelDestaxa = canal(flutterEngine, "DestaxaService") { call ->
            DestaxaService.getInstance().processarServico(this, applicationContext, call)
        }
        canal(flutterEngine, "AlvoniaServiceGpos700") { call -> AlvoniaServiceGpos700.getInstance(this).processarServico(call) }
        canal(flutterEngine, "AlvoniaServiceGs300") { call -> AlvoniaServiceGs300.getInstance(this).processarServico(call) }
        DeviceServiceManager.getInstance(this) // binds now, so the SK210's managers are there by its first call
        // The handler reads channelAlvoniaSk210 only when a call arrives, which comes after this
        // assignment, so the lateinit field is already set. The same holds for channelUsb and
        // channelAltania.
        channelAlvoniaSk210 = canal(flutterEngine, "AlvoniaServiceSk210") { call ->
            AlvoniaServiceSk210.getInstance(this, channelAlvoniaSk210).processarServico(call)
        }
        canal(flutterEngine, "TecToyService") { call -> TecToyService.getInstance(this).processarServico(call) }
        channelUsb = canal(flutterEngine, "UsbService") { call ->
            UsbService.getInstance(this, channelUsb).processarServico(call)
        }
        channelAltania = canal(flutterEngine, "AltaniaService") { call ->
            AltaniaService.getInstance(this, channelAltania).processarServico(call)
        }
    }

    /**
     * servico runs on the thread that delivers the call, and its return value becomes the success
     * reply. The method name is not checked here, and an exception thrown by servico is not
     * caught.
     */
    private fun canal(flutterEngine: FlutterEngine, nome: String, servico: (MethodCall) -> String): MethodChannel {
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, nome)
        channel.setMethodCallHandler { call, result -> result.success(servico(call)) }
        return channel
    }

    /** The other apps' answers go back to the Dart side on the channel of the service that asked. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code returns right after the super call, so those results never reach
        // Dart.
        val channel = when (requestCode) {
            AltaniaTefHubService.REQUEST_CODE_ALTANIA_TEF -> channelAltaniaTefHub
            DestaxaService.REQUEST_PAYMENT_DESTAXA -> channelDestaxa
            else -> return
        }
        // The Bundle is flattened into a key-to-value map. The map is null when there is no Intent
        // or the Intent has no extras.
        val extras = data?.extras
        channel.invokeMethod("onActivityResult", mapOf(
            "requestCode" to requestCode,
            "resultCode" to resultCode,
            "extras" to extras?.keySet()?.associateWith { extras.get(it) }
        ))
    }
}
