/*
 * Gives the compatibility factory a single deeplink implementation: each create call returns a new
 * LauncherDeeplink bound to the given context and app identification.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.WrapperCompatibilityFactory

internal object WrapperDeeplinkFactory: WrapperCompatibilityFactory<IWrapperDeeplink>() {

    override fun create(
        context: Context,
        appId: PlugPagAppIdentification
    ): IWrapperDeeplink {
        return LauncherDeeplink(context, appId)
    }
}
