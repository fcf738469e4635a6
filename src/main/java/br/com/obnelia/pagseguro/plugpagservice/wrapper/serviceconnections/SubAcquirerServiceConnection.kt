package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagSubAcquirerResult

class SubAcquirerServiceConnection(message: Message) : SynchronousServiceConnection<PlugPagSubAcquirerResult>(message) {
    companion object {
        fun newInstance(message: Message): SubAcquirerServiceConnection = SubAcquirerServiceConnection(message)
    }
}
