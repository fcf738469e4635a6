/*
 * Finds USB-serial drivers with the default prober, opens the first port of the device whose name
 * matches (asking for USB permission first when needed), and reads from an open port until a
 * deadline. Opened ports live in a companion map shared by every instance, so a later connect for
 * the same device reuses the port and only applies new parameters. UsbReceiver calls fecharPorta
 * to remove and close the entry when the device is unplugged. Connects are serialised by a Mutex,
 * while the map itself is guarded with synchronized because fecharPorta runs outside that Mutex.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Lista as portas USB-serial, abre uma (pedindo a permissão USB antes) e lê dela. */
class SerialPortManager(private val activity: Activity) {
    companion object {
        private const val TAG = "SerialPortManager"

        // Portas abertas por nome de dispositivo: conectarPorta e depois retornoSerial abrem a mesma porta.
        private val portasAbertas = HashMap<String, UsbSerialPort>()
        /**
         * The Mutex is held for the whole connect, including the wait for the user's permission
         * answer, so a second connect waits until the first one finishes.
         */
        private val trava = Mutex()

        /** Fecha e esquece a porta de um dispositivo que foi removido (UsbReceiver). */
        fun fecharPorta(deviceName: String) {
            // The entry is removed under the lock and the port is closed outside it. An unknown
            // name simply returns. A failed close is only logged, because the entry is already
            // gone.
            val port = synchronized(portasAbertas) { portasAbertas.remove(deviceName) } ?: return
            try {
                port.close()
            } catch (e: IOException) {
                Log.e(TAG, "Falha ao fechar $deviceName", e)
            }
        }
    }

    private val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager

    fun listSerialPorts(): List<UsbSerialDriver> = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager)

    /**
     * Returns null when no driver matches, permission is refused, openDevice or open fails, or
     * setParameters throws. The port is stored in the map only after its parameters are accepted.
     */
    suspend fun connectToSerialPortSuspend(porta: String, velocidade: Int, bits: Int, stopBits: Int, parity: Int): UsbSerialPort? =
        trava.withLock {
            val aberta = synchronized(portasAbertas) { portasAbertas[porta] }
            val port = aberta ?: abrir(porta) ?: return@withLock null
            try {
                port.setParameters(velocidade, bits, stopBits, parity)
            } catch (e: Exception) {
                Log.e(TAG, "Parâmetros recusados em $porta", e)
                // Only a port opened by this call is closed. A port that is already shared stays
                // open in the map, with the parameters it had before.
                if (aberta == null) port.close()
                return@withLock null
            }
            synchronized(portasAbertas) { portasAbertas[porta] = port }
            port
        }

    private suspend fun abrir(porta: String): UsbSerialPort? {
        val driver = listSerialPorts().firstOrNull { it.device.deviceName == porta } ?: return null
        // Permission is asked for only when it is missing. If the user refuses, the method returns
        // null.
        if (!usbManager.hasPermission(driver.device) && !pedirPermissao(driver.device)) return null
        val connection = usbManager.openDevice(driver.device) ?: return null
        // Only the first port of a multi-port device is used.
        val port = driver.ports[0]
        try {
            port.open(connection)
        } catch (e: IOException) {
            Log.e(TAG, "Falha ao abrir $porta", e)
            // The connection is closed here because the port failed to open on it.
            connection.close()
            return null
        }
        return port
    }

    /** Pede a permissão USB e espera a resposta do usuário. */
    private suspend fun pedirPermissao(device: UsbDevice): Boolean = suspendCancellableCoroutine { cont ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                context.unregisterReceiver(this)
                cont.resume(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
            }
        }
        ContextCompat.registerReceiver(activity.applicationContext, receiver,
            IntentFilter(UsbReceiver.ACTION_USB_PERMISSION), ContextCompat.RECEIVER_NOT_EXPORTED)
        // setPackage keeps the broadcast inside this app. FLAG_MUTABLE lets the system add the
        // device and granted extras to the PendingIntent. UsbReceiver also listens for this action
        // and logs it.
        val intent = Intent(UsbReceiver.ACTION_USB_PERMISSION).setPackage(activity.packageName)
        usbManager.requestPermission(device, PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_MUTABLE))
    }

    /** Lê da porta durante [tempo] ms e entrega cada trecho recebido como texto. */
    fun readFromSerialPort(port: UsbSerialPort, tempo: Int, onData: (String) -> Unit) {
        // Each read takes at most 1024 bytes.
        val buffer = ByteArray(1024)
        // The deadline is absolute: with tempo 3000 started at time t, the loop runs until t+3000.
        val fim = System.currentTimeMillis() + tempo
        try {
            while (System.currentTimeMillis() < fim) {
                // The timeout is the time left before the deadline, but at least 1 ms. For
                // example, 0.4 ms left becomes 0 after toInt and is raised to 1.
                val lidos = port.read(buffer, maxOf(1, (fim - System.currentTimeMillis()).toInt()))
                // A read that returns 0 bytes, or times out, delivers nothing. Bytes are decoded
                // with the platform default charset.
                if (lidos > 0) onData(String(buffer, 0, lidos))
            }
        } catch (e: IOException) {
            // An IOException ends the loop early. Chunks already delivered stand, and the method
            // returns normally.
            Log.e(TAG, "Leitura interrompida", e)
        }
    }
}
