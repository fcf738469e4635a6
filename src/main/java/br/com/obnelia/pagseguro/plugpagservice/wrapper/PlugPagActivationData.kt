/*
 * Serializable holder for the activation code used by activation and deactivation calls.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import java.io.Serializable

data class PlugPagActivationData(val activationCode: String) : Serializable {

    /**
     * Returns only the class name, so the code stays out of the string form.
     */
    override fun toString(): String {
        return PlugPagActivationData::class.java.simpleName
    }

    private companion object {
        private const val serialVersionUID: Long = 1
    }
}
