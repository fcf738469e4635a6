/*
 * Event code 14; its default texts match BinOkEvent's card-digits-verified message.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class HolderOkEvent(customMessage: String = "DIGITOS DO CARTÃO VERIFICADO", foreignMessage: String = "CARD DIGITS VERIFIED") : PlugPagEventData(14, customMessage, foreignMessage)
