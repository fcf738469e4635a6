package br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.WrapperCompatibilityFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.isSK800

object WrapperNFCFactory : WrapperCompatibilityFactory<IWrapperNFC>() {

    /**
     * A new instance is built on every call. Because || short-circuits, the terminal service check
     * is skipped entirely on SK800.
     */
    override fun create(context: Context, appId: PlugPagAppIdentification): IWrapperNFC =
        if (shouldUseOldVersion(context))
            PlugPagServiceNFC(context)
        else
            TerminalServiceNFC(context, appId)

    // Falls back to the legacy service on SK800 or when the terminal service is missing or too old
    private fun shouldUseOldVersion(context: Context) = isSK800() || !hasTerminalService(context, 104_000_000)
}
