/*
 * Builds an event with fixed code 18 and sale-approved messages in Portuguese and English, both of
 * which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class SaleApprovedEvent(
    customMessage: String = "TRANSAÇÃO AUTORIZADA",
    foreignMessage: String = "SALE APPROVED"
) : PlugPagEventData(
    18,
    customMessage,
    foreignMessage
)
