package br.com.obnelia.pagseguro.plugpagservice.wrapper.printer

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.WrapperCompatibilityFactory

/**
 * Printing from a file is carried out by the terminal service only.
 */
internal object WrapperPrinterFactory : WrapperCompatibilityFactory<IWrapperPrinter>() {

    override fun create(context: Context, appId: PlugPagAppIdentification): IWrapperPrinter =
        TerminalServicePrinter(context, appId)
}
