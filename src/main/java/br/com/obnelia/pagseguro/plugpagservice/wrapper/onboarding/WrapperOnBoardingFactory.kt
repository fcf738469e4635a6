/*
 * Always returns a new PlugPagServiceOnboarding for the given context and app id, with no device
 * or version check, unlike WrapperNFCFactory.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.onboarding

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.WrapperCompatibilityFactory

object WrapperOnBoardingFactory : WrapperCompatibilityFactory<IWrapperOnboarding>() {

    override fun create(context: Context, appId: PlugPagAppIdentification): IWrapperOnboarding {

        return PlugPagServiceOnboarding(context, appId)
    }
}
