/*
 * Callbacks for an NFC operation, with a PlugPagNFCResult on success or error.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagNFCResult

interface PlugPagNFCListener {
    fun onSuccess(result: PlugPagNFCResult)
    fun onError(result: PlugPagNFCResult)
}
