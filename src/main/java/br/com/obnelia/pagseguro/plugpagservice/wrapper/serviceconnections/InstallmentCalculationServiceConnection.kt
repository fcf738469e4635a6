/*
 * Connection that reads the calculated installments as a plain string array from the
 * post-operation reply.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message

class InstallmentCalculationServiceConnection(message: Message) : SynchronousServiceConnection<Array<String>>(message) {
    companion object {
        fun newInstance(message: Message): InstallmentCalculationServiceConnection = InstallmentCalculationServiceConnection(message)
    }

    /**
     * A missing PP_INSTALLMENTS key gives null, and readPostOperation then leaves the result
     * unset.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { it.getStringArray("PP_INSTALLMENTS") }
}
