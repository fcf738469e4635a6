/*
 * Mutable card-reading result whose fields default to null. Its toString gives only the class
 * name, so bin and holder stay out of the string form.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

data class PlugPagCardInfoResult(
        var result: String? = null,
        var message: String? = null,
        var bin: String? = null,
        var holder: String? = null,
        var cardHolder: String? = null
) {
    override fun toString(): String {
        return PlugPagCardInfoResult::class.java.simpleName
    }
}
