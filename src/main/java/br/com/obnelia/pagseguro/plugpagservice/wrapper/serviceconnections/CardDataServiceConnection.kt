package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCardInfoResult

class CardDataServiceConnection(message: Message) : SynchronousServiceConnection<PlugPagCardInfoResult>(message) {
    companion object {
        fun newInstance(message: Message): CardDataServiceConnection = CardDataServiceConnection(message)
    }
}
