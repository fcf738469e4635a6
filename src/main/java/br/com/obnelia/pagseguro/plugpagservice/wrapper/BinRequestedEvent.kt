/*
 * Event code 11, asking for the card's first six digits, in two languages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class BinRequestedEvent(customMessage: String = "DIGITE OS 6 PRIMEIROS DIGITOS DO CARTÃO", foreignMessage: String = "ENTER CARD FIRST 6 DIGITS") : PlugPagEventData(11, customMessage, foreignMessage)
