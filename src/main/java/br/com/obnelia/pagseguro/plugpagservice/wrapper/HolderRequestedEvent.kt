/*
 * Event code 13, asking for the card's first four digits, in two languages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class HolderRequestedEvent(customMessage: String = "DIGITE OS 4 PRIMEIROS DIGITOS DO CARTÃO", foreignMessage: String = "ENTER CARD FIRST 4 DIGITS") : PlugPagEventData(13, customMessage, foreignMessage)
