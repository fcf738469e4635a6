/*
 * Callbacks for activation: progress events while it runs, then an initialization result on
 * success or on error.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInitializationResult

interface PlugPagActivationListener {
    fun onSuccess(result: PlugPagInitializationResult)
    fun onError(result: PlugPagInitializationResult)
    fun onActivationProgress(data: PlugPagEventData)
}
