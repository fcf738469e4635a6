/*
 * Builds an event with fixed code 33 and processing messages in Portuguese and English, both of
 * which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class WaitingCardNoCtllsEvent(
    customMessage: String = "PROCESSANDO",
    foreignMessage: String = "PROCESSING"
) : PlugPagEventData(
    33,
    customMessage,
    foreignMessage
)
