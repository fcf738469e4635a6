/*
 * Receives the outcome of a style request: a success flag, or an error message.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

interface PlugPagSetStylesListener {
    fun onSetStylesFinished(success: Boolean)
    fun onError(errorMessage: String)
}
