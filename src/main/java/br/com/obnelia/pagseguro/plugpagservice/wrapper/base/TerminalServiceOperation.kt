/*
 * Base class that turns the wrapper's app identification into the terminal library's
 * AppIdentification2 and creates the TerminalClient lazily from it.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.base

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.AppIdentification
import terminal.wrapper.AppIdentification2
import terminal.wrapper.TerminalClient

abstract class TerminalServiceOperation(context: Context, appIdentification: AppIdentification) {

    val terminalServiceAppIdentification: AppIdentification2 =
        AppIdentification2(appIdentification.name, appIdentification.version, appIdentification.wrapperVersion)

    /**
     * The client is built on first access, not in the constructor, and Kotlin's default
     * synchronized lazy yields a single instance even when several threads access it at once.
     */
    val terminalLib: TerminalClient by lazy {
        TerminalClient(context, terminalServiceAppIdentification)
    }
}
