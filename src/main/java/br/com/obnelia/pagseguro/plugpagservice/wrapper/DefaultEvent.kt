/*
 * Event code -1, a generic processing message in two languages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class DefaultEvent(customMessage: String = "PROCESSANDO", foreignMessage: String = "PROCESSING") : PlugPagEventData(-1, customMessage, foreignMessage)
