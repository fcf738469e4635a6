/*
 * Builds an event with fixed code 28 and table-loading messages in Portuguese and English, both of
 * which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class RecordTablesEvent(
    customMessage: String = "GRAVANDO CARGA DE TABELAS",
    foreignMessage: String = "RECORDING TABLE LOADS"
) : PlugPagEventData(
    28,
    customMessage,
    foreignMessage
)
