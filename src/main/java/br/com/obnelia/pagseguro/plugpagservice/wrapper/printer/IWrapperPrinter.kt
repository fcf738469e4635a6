/*
 * Contract for printing what a PlugPagPrinterData names, returning the outcome as a
 * PlugPagPrintResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.printer

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterData

interface IWrapperPrinter {
    fun printFromFile(printerData: PlugPagPrinterData): PlugPagPrintResult
}
