/*
 * Event code 2, showing a processing message in Portuguese and English.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class CardInsertedEvent(customMessage: String = "PROCESSANDO", foreignMessage: String = "PROCESSING") : PlugPagEventData(2, customMessage, foreignMessage)
