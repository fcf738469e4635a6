/*
 * Connects Flutter method-channel calls to USB serial operations. A lazily created singleton keeps
 * the activity, the channel, a SerialPortManager and a registered UsbReceiver in companion state,
 * and processarServico dispatches on the call's method name. Listing ports returns a JSON string
 * right away. Connecting and reading start IO coroutines and return "OK" at once, so connection
 * results only reach the log, while read data is pushed to Dart through "getSerialPorta".
 * getInstance must run before processarServico, because the lateinit manager and channel are set
 * only there.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbDevice
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.hoho.android.usbserial.driver.UsbSerialDriver
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UsbService private constructor() {
    companion object {
        private const val TAG = "USB"
        private var instance: UsbService? = null
        private var mContext: Context? = null
        private var mActivity: Activity? = null
        private lateinit var methodChannelUSB: MethodChannel
        private lateinit var serialPortManager: SerialPortManager
        private var usbReceiver: UsbReceiver? = null
        fun getInstance(activity: Activity, channel: MethodChannel): UsbService {

            // Double-checked creation means only the first call's activity and channel are stored,
            // and any later arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: UsbService().also {
                    instance = it
                    mActivity = activity
                    mContext = activity.applicationContext
                    serialPortManager = SerialPortManager(activity)
                    usbReceiver = UsbReceiver()
                    // The receiver is registered on the application context once, when the
                    // singleton is first created.
                    usbReceiver!!.registrar(mContext!!)
                    methodChannelUSB = channel
                }
            }
        }

    }

    /**
     * Each driver becomes one object holding its device's name and ids, e.g. one adapter gives
     * [{"deviceName":"/dev/bus/usb/001/002","vendorId":1027,"productId":24577,"deviceId":1002}],
     * and an empty list gives "[]".
     */
    private fun convertPortsToJson(ports: List<UsbSerialDriver>): String {
        Log.e(TAG, "convertPortsToJson: " + ports)
        val gson = Gson()
        val jsonArray = JsonArray()


        for (port in ports) {
            val jsonObject = JsonObject()
            val device = port.getDevice()
            Log.e(TAG, "Porta: " + device.deviceName)
            jsonObject.addProperty("deviceName", device.deviceName)
            jsonObject.addProperty("vendorId", device.vendorId)
            jsonObject.addProperty("productId", device.productId)
            jsonObject.addProperty("deviceId", device.deviceId)
            jsonArray.add(jsonObject)
        }

        return gson.toJson(jsonArray)
    }

    private fun retornarPortas(): String {
        val ports: List<UsbSerialDriver> = serialPortManager.listSerialPorts()
        return convertPortsToJson(ports);
    }

    /**
     * Every failure inside the dispatch, such as a missing key or a wrong argument type, is caught
     * and returned as text, so the Dart caller gets a string in every case.
     */
    fun processarServico(call: MethodCall): String {
        try {
            when (call.method) {
                "retornarPortas" -> {
                    return retornarPortas()
                }

                "conectarPorta" -> {
                    // Recuperar o Map passado
                    val arguments = call.arguments as Map<String, Any>

                    // Acessar o conteúdo dentro do Map principal
                    val innerArgs = arguments["args"] as Map<String, Any>

                    val porta: String = innerArgs["porta"] as String
                    // Only velocidade goes through Number, so it is accepted as Integer or Long;
                    // bits, stopBits and parity must arrive as Int, or the cast throws and its
                    // message is returned.
                    val velocidade: Int = (innerArgs["velocidade"] as Number).toInt()
                    val bits: Int = innerArgs["bits"] as Int
                    val stopBits: Int = innerArgs["stopBits"] as Int
                    val parity: Int = innerArgs["parity"] as Int


                    // The coroutine scope belongs to no lifecycle, and nothing from it reaches the
                    // caller, whose result was already decided below.
                    CoroutineScope(Dispatchers.IO).launch {
                        val port = serialPortManager.connectToSerialPortSuspend(
                            porta,
                            velocidade,
                            bits,
                            stopBits,
                            parity
                        )

                        if (port != null) {
                            Log.e(TAG, "Porta conectada: " + port)
                        } else {
                            Log.e(TAG, "Porta não conectada: " + port)
                        }
                    }
                    // "OK" means the connection attempt was only scheduled, not that it succeeded.
                    return "OK"
                }

                "retornoSerial" -> {
                    // Recuperar o Map passado
                    val arguments = call.arguments as Map<String, String>

                    // Acessar o conteúdo dentro do Map principal
                    val innerArgs = arguments["args"] as Map<String, String>

                    val porta: String = innerArgs["porta"] as String
                    // The Map<String, String> types are erased at runtime, so these Int casts
                    // succeed on Integer values; unlike conectarPorta, velocidade here must also
                    // be Int.
                    val tempo: Int = innerArgs["tempo"] as Int
                    val velocidade: Int = innerArgs["velocidade"] as Int
                    val bits: Int = innerArgs["bits"] as Int
                    val stopBits: Int = innerArgs["stopBits"] as Int
                    val parity: Int = innerArgs["parity"] as Int

                    CoroutineScope(Dispatchers.IO).launch {

                        // Each read opens its own connection first, using the same parameter order
                        // as conectarPorta.
                        val serialPort = serialPortManager.connectToSerialPortSuspend(
                            porta,
                            velocidade,
                            bits,
                            stopBits,
                            parity
                        )

                        Log.e(TAG, "Porta encontrada : " + serialPort)


                        if (serialPort != null) {
                            Log.e(TAG, serialPort.toString())
                            // Chama a função para ler da porta
                            var serialReturn = ""
                            // serialReturn keeps only the latest chunk and is only logged, never
                            // returned.
                            serialPortManager.readFromSerialPort(serialPort, tempo) { data ->
                                Log.e(TAG, "readFromSerialPort")
                                serialReturn = data
                                // Each chunk the reader delivers is pushed to the Dart side as
                                // "getSerialPorta"; this is the only path by which read data
                                // reaches the caller. Flutter requires channel calls on the main thread.
                                mActivity!!.runOnUiThread { methodChannelUSB.invokeMethod("getSerialPorta", data) }
                                Log.e(TAG, serialReturn)
                            }
                        } else {
                            Log.e(TAG, "Porta não conectada: " + serialPort)
                        }
                    }
                    return "OK"
                }

                else -> {
                    return "Método não implementado"
                }
            }
        } catch (e: Exception) {
            // The returned text is the exception class name followed by its message.
            return e.toString();
        }


    }

}
