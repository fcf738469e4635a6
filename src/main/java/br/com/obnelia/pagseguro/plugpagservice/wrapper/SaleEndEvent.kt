/*
 * Builds an event with fixed code 4 and payment-finished messages in Portuguese and English, both
 * of which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class SaleEndEvent(
    customMessage: String = "PAGAMENTO FINALIZADO",
    foreignMessage: String = "PAYMENT FINISHED"
) : PlugPagEventData(
    4,
    customMessage,
    foreignMessage
)
