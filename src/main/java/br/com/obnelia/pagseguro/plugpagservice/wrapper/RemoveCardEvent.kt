/*
 * Builds an event with fixed code 7 and remove-card messages in Portuguese and English, both of
 * which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class RemoveCardEvent(
    customMessage: String = "RETIRE O CARTÃO",
    foreignMessage: String = "REMOVE CARD"
) : PlugPagEventData(
    7,
    customMessage,
    foreignMessage
)
