/*
 * Builds an event with fixed code 26 and use-chip messages in Portuguese and English, both of
 * which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class UseChipEvent(
    customMessage: String = "USE CHIP PARA ESTA TRANSACAO",
    foreignMessage: String = "USE CHIP FOR THIS TRANSACTION"
) : PlugPagEventData(
    26,
    customMessage,
    foreignMessage
)
