/*
 * Callbacks for a last-transaction request; success and error both carry a
 * PlugPagTransactionResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagTransactionResult

interface PlugPagLastTransactionListener {
    fun onRequestedLastTransaction(result: PlugPagTransactionResult)
    fun onError(result: PlugPagTransactionResult)
}
