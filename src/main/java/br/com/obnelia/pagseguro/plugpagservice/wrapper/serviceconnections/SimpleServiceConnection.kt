/*
 * Waits on a service reply and takes the untyped PP_RESULT value from its extras, through
 * readPostOperation, as the result.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message

class SimpleServiceConnection(message: Message) : SynchronousServiceConnection<Any>(message) {
    companion object {
        fun newInstance(message: Message): SimpleServiceConnection = SimpleServiceConnection(message)
    }

    override fun handleMessage(message: Message?) = readPostOperation(message) { it.get("PP_RESULT") }
}
