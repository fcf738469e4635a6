/*
 * Callback pair for an APDU command exchange; success and error carry the same result type.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result.PlugPagCmdExchangeResult

interface PlugPagAPDUCmdExchangeListener {
    fun onSuccess(result: PlugPagCmdExchangeResult)
    fun onError(result: PlugPagCmdExchangeResult)
}
