/*
 * Declares a single reboot operation for wrapper implementations.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.system

interface IWrapperSystem {
    fun reboot()
}
