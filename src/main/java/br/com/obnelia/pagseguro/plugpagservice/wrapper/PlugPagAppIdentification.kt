/*
 * Wraps an Android Context as app identification. Because the context is marked transient, Java
 * serialization of this class does not write it.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context

import java.io.Serializable

data class PlugPagAppIdentification(@Transient val context: Context) : AppIdentification(context), Serializable {
    override fun toString(): String {
        return "PlugPagAppIdentification(context=$context)"
    }

    private companion object {
        private const val serialVersionUID: Long = 1
    }
}
