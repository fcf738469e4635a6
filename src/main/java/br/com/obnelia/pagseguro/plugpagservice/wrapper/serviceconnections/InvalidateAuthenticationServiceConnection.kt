/*
 * Connection for invalidating authentication. It overrides no message handling and is typed with
 * Any, so no specific result is read here.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message

class InvalidateAuthenticationServiceConnection(message: Message) : SynchronousServiceConnection<Any>(message) {
    companion object {
        fun newInstance(message: Message): InvalidateAuthenticationServiceConnection = InvalidateAuthenticationServiceConnection(message)
    }
}
