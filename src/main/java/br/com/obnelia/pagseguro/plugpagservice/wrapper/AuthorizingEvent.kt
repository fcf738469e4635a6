/*
 * Event data with code 5 and default processing messages in Portuguese and English.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class AuthorizingEvent(customMessage: String = "PROCESSANDO", foreignMessage: String = "PROCESSING") : PlugPagEventData(5,
    customMessage, foreignMessage)
