/*
 * Event code 9, prompting for the CVV in Portuguese and English.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class CvvRequestedEvent(customMessage: String = "DIGITE O CVV", foreignMessage: String = "ENTER CVV") : PlugPagEventData(9, customMessage, foreignMessage)
