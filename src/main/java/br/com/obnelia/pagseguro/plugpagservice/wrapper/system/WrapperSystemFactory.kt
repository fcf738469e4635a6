/*
 * Picks the IWrapperSystem implementation; every create call reruns the check and returns a new
 * instance.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.system

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.WrapperCompatibilityFactory

internal object WrapperSystemFactory : WrapperCompatibilityFactory<IWrapperSystem>() {

    private fun shouldUseOldVersion(context: Context): Boolean {
        // True when hasTerminalService fails for minimum 100000000, which sends create to
        // PlugPagServiceSystem.
        return !hasTerminalService(context, minimumVersion = 100000000)
    }

    override fun create(context: Context, appId: PlugPagAppIdentification): IWrapperSystem {
        return if (shouldUseOldVersion(context)) {
            PlugPagServiceSystem(context)
        } else {
            TerminalServiceSystem(context, appId)
        }
    }
}
