/*
 * Builds an event with fixed code 19 and sale-not-approved messages in Portuguese and English,
 * both of which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class SaleNotApprovedEvent(
    customMessage: String = "TRANSAÇÃO NÃO AUTORIZADA",
    foreignMessage: String = "SALE NOT APPROVED"
) : PlugPagEventData(
    19,
    customMessage,
    foreignMessage
)
