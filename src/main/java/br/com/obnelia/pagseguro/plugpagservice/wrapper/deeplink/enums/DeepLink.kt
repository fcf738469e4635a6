/*
 * Deeplinks this app can ask to register, each with a name.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.enums

enum class DeepLink(val deeplinkName: String) {
    SELL("Vender")
}
