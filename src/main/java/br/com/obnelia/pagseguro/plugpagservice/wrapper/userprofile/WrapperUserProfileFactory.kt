/*
 * Picks the IWrapperUserProfile implementation anew on every create call, using two version checks
 * from WrapperCompatibilityFactory.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.WrapperCompatibilityFactory

internal object WrapperUserProfileFactory : WrapperCompatibilityFactory<IWrapperUserProfile>() {

    private fun shouldUseOldVersion(context: Context): Boolean {
        // TerminalServiceUserProfile needs both checks to pass: the terminal service at minimum
        // 104000000 and the PlugPag service at minimum 119000000. If either fails,
        // PlugPagServiceUserProfile is used.
        return !hasTerminalService(context, minimumVersion = 104000000) || !hasPlugPagService(context, minimumVersion = 119000000)
    }

    override fun create(context: Context, appId: PlugPagAppIdentification): IWrapperUserProfile {
        return if (shouldUseOldVersion(context)) {
            PlugPagServiceUserProfile(context, appId)
        } else {
            TerminalServiceUserProfile(context, appId)
        }
    }
}
