/*
 * Callback for an abort request: its flag, or an error message.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

interface PlugPagAbortListener {
    fun onAbortRequested(abortRequested: Boolean)
    fun onError(errorMessage: String)
}
