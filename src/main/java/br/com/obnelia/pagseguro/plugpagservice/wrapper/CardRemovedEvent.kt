/*
 * Event code 8, reporting card removal, with Portuguese and English default texts.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class CardRemovedEvent(customMessage: String = "CARTÃO REMOVIDO", foreignMessage: String = "CARD REMOVED") : PlugPagEventData(8, customMessage, foreignMessage)
