/*
 * Payload of one deeplink request; uri stays empty for removals.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.model

internal data class DeepLinkData(
    val name: String,
    val uri: String = "",
    val packageName: String
)
