/*
 * Builds an event with fixed code 30 and pending-issues messages in Portuguese and English, both
 * of which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class SolvingPendingIssuesEvent(
    customMessage: String = "ENVIANDO PENDÊNCIAS",
    foreignMessage: String = "SOLVING PENDINGS"
) : PlugPagEventData(
    30,
    customMessage,
    foreignMessage
)
