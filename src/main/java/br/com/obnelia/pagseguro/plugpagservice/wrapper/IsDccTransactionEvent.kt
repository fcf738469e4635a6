/*
 * Event data with code 32 that passes one message for both text arguments.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class IsDccTransactionEvent(customMessage: String = "PROCESSANDO") : PlugPagEventData(32,customMessage, customMessage)
