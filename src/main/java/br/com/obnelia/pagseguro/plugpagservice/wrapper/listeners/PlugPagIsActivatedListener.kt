/*
 * Callback with an activation flag, or an error message.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

interface PlugPagIsActivatedListener {
    fun onIsActivated(isActivated: Boolean)
    fun onError(errorMessage: String)
}
