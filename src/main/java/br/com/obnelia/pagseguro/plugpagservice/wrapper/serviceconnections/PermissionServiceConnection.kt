/*
 * Connection that reads a yes-or-no permission answer from the post-operation reply.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message

class PermissionServiceConnection(message: Message) : SynchronousServiceConnection<Boolean>(message) {
    companion object {
        fun newInstance(message: Message): PermissionServiceConnection = PermissionServiceConnection(message)
    }

    /**
     * getBoolean gives false when PP_RESULT is missing, so an incomplete success reply reads as
     * false.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { it.getBoolean("PP_RESULT") }
}
