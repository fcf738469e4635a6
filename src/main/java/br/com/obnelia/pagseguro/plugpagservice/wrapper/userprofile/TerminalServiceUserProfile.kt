/*
 * Gets user data from the terminalLib inherited from TerminalServiceOperation and converts it with
 * toPlugPagUserDataResult, so callers get the same PlugPagUserDataResult type as from
 * PlugPagServiceUserProfile. WrapperUserProfileFactory chooses this class when both of its version
 * checks pass.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.AppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagUserDataResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.base.TerminalServiceOperation
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.toPlugPagUserDataResult

class TerminalServiceUserProfile(
    context: Context,
    appId: AppIdentification
) : TerminalServiceOperation(context, appId), IWrapperUserProfile {
    override fun getUserData(): PlugPagUserDataResult =
        terminalLib.userData().toPlugPagUserDataResult()
}
