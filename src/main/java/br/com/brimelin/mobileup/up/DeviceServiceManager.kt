package br.com.brimelin.mobileup.up

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.topwise.cloudpos.aidl.DeviceServiceBinder
import com.topwise.cloudpos.aidl.camera.a_2 as CameraManager
import com.topwise.cloudpos.aidl.printer.a_2 as PrintManager

/**
 * Binds to the SK210's device service and holds its camera scan manager and print manager. The binding is
 * made by the first getInstance; the managers stay null until the service has answered.
 */
class DeviceServiceManager private constructor(context: Context) {
    var cameraManager: CameraManager? = null
        private set
    var printManager: PrintManager? = null
        private set

    init {
        context.bindService(Intent(ACAO).setPackage(PACOTE), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val dispositivo = service as? DeviceServiceBinder ?: return
                cameraManager = dispositivo.camera
                printManager = dispositivo.printer
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                cameraManager = null
                printManager = null
            }
        }, Context.BIND_AUTO_CREATE)
    }

    companion object {
        /** The device service's action and package are not in the project; these are the names this app binds to. */
        const val ACAO = "com.topwise.cloudpos.DEVICE_SERVICE"
        const val PACOTE = "com.topwise.cloudpos"

        private var instance: DeviceServiceManager? = null

        fun getInstance(context: Context): DeviceServiceManager {
            return instance ?: synchronized(this) {
                instance ?: DeviceServiceManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
