/*
 * Event with fixed code 3 and Portuguese and English default messages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class PinOkEvent(customMessage: String = "SENHA VERIFICADA", foreignMessage: String = "PIN VERIFIED"): PlugPagEventData(3, customMessage, foreignMessage)
