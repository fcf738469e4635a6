/*
 * Event with fixed code 6 and Portuguese and English default messages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class KeyInsertedEvent(customMessage: String = "CHAVE INSERIDA", foreignMessage: String = "KEY INSERTED") : PlugPagEventData(6, customMessage, foreignMessage)
