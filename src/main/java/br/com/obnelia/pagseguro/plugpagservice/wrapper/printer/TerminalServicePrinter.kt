/*
 * Implements IWrapperPrinter on top of TerminalServiceOperation, whose terminalLib does the actual
 * printing.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.printer

import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.AppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.base.TerminalServiceOperation

/**
 * Prints the file through the terminal service's printer.
 */
class TerminalServicePrinter(context: Context, appId: AppIdentification) :
    TerminalServiceOperation(context, appId), IWrapperPrinter {

    /**
     * Only the file path of printerData is passed on; its other fields are not read here.
     */
    override fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult =
        terminalLib.print(printerData.filePath).let {
            // Copies result, message, error code and steps across in that order, turning the
            // terminal library's reply into the wrapper's type.
            PlugPagPrintResult(it.result, it.message, it.errorCode, it.steps)
        }
}
