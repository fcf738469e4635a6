/*
 * Callback of a print job, told of success or failure.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

interface PlugPagPrinterListener {
    fun onSuccess(result: PlugPagPrintResult)
    fun onError(result: PlugPagPrintResult)
}
