/*
 * Event code 20, asking the holder to look at their device.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

public class ContactlessOnDeviceEvent(customMessage: String = "VISUALIZE SEU DISPOSITIVO", foreignMessage: String = "SEE YOUR DEVICE") : PlugPagEventData(20, customMessage, foreignMessage)
