/*
 * Event code 12, reporting card digits verified, with Portuguese and English defaults.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class BinOkEvent(customMessage: String = "DIGITOS DO CARTÃO VERIFICADO", foreignMessage: String = "CARD DIGITS VERIFIED") : PlugPagEventData(12, customMessage, foreignMessage)
