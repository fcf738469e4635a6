/*
 * Event code -2 carrying only caller text; its foreign message is empty.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class CustomEvent(customMessage: String) : PlugPagEventData(-2, customMessage, "")
