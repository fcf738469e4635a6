/*
 * Event code 10, reporting CVV verified, with Portuguese and English defaults.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class CvvOkEvent(customMessage: String = "CVV VERIFICADO", foreignMessage: String = "CVV VERIFIED") : PlugPagEventData(10, customMessage, foreignMessage)
