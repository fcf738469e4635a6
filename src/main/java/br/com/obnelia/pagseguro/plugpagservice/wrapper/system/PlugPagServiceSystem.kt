/*
 * Requests a device reboot by starting a fixed reboot service component through ServiceLauncher,
 * using the context passed to the constructor. WrapperSystemFactory chooses this IWrapperSystem
 * implementation when its terminal-service check fails.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.system

import helper.ServiceLauncher
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createIntent

class PlugPagServiceSystem(private val context: Context) : IWrapperSystem {

    companion object {
        const val REBOOT_SERVICE_PACKAGE_NAME = "br.com.obnelia.pagseguro.plugpagservice"
        const val REBOOT_SERVICE_CLASS_NAME = "br.com.obnelia.pagseguro.plugpagservice.reboot.RebootService"
    }

    private fun createRebootServiceIntent(): Intent = createIntent(ComponentName(REBOOT_SERVICE_PACKAGE_NAME, REBOOT_SERVICE_CLASS_NAME))

    override fun reboot() {
        ServiceLauncher.launch(context, createRebootServiceIntent())
    }
}
