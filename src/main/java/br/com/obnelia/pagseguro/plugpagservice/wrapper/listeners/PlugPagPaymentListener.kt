/*
 * Callbacks for a payment: progress events while it runs, a transaction result on success or
 * error, and a separate pair reporting how printing went.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrintResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult

interface PlugPagPaymentListener {
    fun onSuccess(result: PlugPagTransactionResult)
    fun onError(result: PlugPagTransactionResult)
    fun onPaymentProgress(eventData: PlugPagEventData)
    fun onPrinterSuccess(printerResult: PlugPagPrintResult)
    fun onPrinterError(printerResult: PlugPagPrintResult)
}
