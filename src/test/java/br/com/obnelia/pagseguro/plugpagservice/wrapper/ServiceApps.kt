package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Installs the stand-ins of the payment service app and the terminal service app and registers
 * their services where bindService finds them. A bound service answers on its own thread, so a
 * sync call may wait on the caller's thread (onServiceConnected runs inside bindService).
 */
object ServiceApps {
    const val PAYMENT = "br.com.obnelia.pagseguro.plugpagservice"
    const val TERMINAL = "br.com.obnelia.pagseguro.plugpag.libterminal.appservice"
    private val app: Application get() = RuntimeEnvironment.getApplication()

    fun install(pkg: String, versionCode: Int) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; this.versionCode = versionCode })
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    }

    /** Creates the stand-in service of pkg and registers it for intents to its component (and action). */
    fun <T : Service> register(pkg: String, type: Class<T>, action: String? = null): T {
        val service = Robolectric.buildService(type).create().get()
        val intent = Intent(action).setComponent(ComponentName(pkg, type.name))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        return service
    }

    /** Hands the services the wrapper started (reboot) to their stand-ins. */
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    /** Runs the main looper until the async answer has come. */
    fun <T> awaitMain(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }
}
