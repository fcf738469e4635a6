/*
 * Builds an event with fixed code 20 and QR-code payment messages in Portuguese and English, both
 * of which can be overridden.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class QrCodeEvent(
    customMessage: String = "PAGAMENTO VIA QRCODE",
    foreignMessage: String = "PAYMENT WITH QR CODE"
) : PlugPagEventData(
    20,
    customMessage,
    foreignMessage
)
