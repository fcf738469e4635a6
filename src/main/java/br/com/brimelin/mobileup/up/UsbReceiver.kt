/*
 * A single instance is registered at runtime by registrar for three actions. Only a detach has an
 * effect: it closes that device's port through SerialPortManager.fecharPorta. Permission answers
 * and attaches are only logged.
 */
package br.com.brimelin.mobileup.up

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log
import androidx.core.content.ContextCompat

/** Ouve a resposta da permissão USB e a conexão/remoção de dispositivos; a porta de um dispositivo removido é fechada. */
class UsbReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "UsbReceiver"
        const val ACTION_USB_PERMISSION = "br.com.brimelin.mobileup.up.USB_PERMISSION"
    }

    fun registrar(context: Context) {
        val filtro = IntentFilter(ACTION_USB_PERMISSION)
        filtro.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filtro.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        // The receiver is not exported. The permission broadcast reaches it because
        // SerialPortManager addresses that broadcast to this package.
        ContextCompat.registerReceiver(context, this, filtro, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The device may be missing, so the logs can print null.
        val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
        when (intent.action) {
            ACTION_USB_PERMISSION -> Log.i(TAG, "Permissão USB ${device?.deviceName}: " +
                intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> Log.i(TAG, "Dispositivo conectado: ${device?.deviceName}")
            // A detach that carries no device extra is ignored.
            UsbManager.ACTION_USB_DEVICE_DETACHED -> if (device != null) SerialPortManager.fecharPorta(device.deviceName)
        }
    }
}
