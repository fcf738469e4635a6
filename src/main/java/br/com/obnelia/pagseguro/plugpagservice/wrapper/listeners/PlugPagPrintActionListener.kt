package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

/**
 * Told when the payment service asks which print action to take (PlugPagPrintActionReceiver);
 * the answer goes back with PlugPag.doPrintAction.
 */
interface PlugPagPrintActionListener {
    fun onPrintAction(action: Int)
}
