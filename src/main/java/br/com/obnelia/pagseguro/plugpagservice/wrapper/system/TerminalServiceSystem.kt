/*
 * Reboots through the terminalLib inherited from TerminalServiceOperation, which receives this
 * constructor's context and app identification; WrapperSystemFactory chooses it when its
 * terminal-service check passes.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.system

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.AppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.base.TerminalServiceOperation

class TerminalServiceSystem(context: Context, appId: AppIdentification) :
    TerminalServiceOperation(
        context,
        appId
    ),
    IWrapperSystem {
    override fun reboot() {
        terminalLib.reboot()
    }
}
