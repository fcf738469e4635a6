package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPrinterListener
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagPreAutoQueryResult

class PlugPagPreAutoQueryServiceConnection(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?) : SynchronousServiceConnection<PlugPagPreAutoQueryResult>(message, listener, printerListener) {
    companion object {
        fun newInstance(message: Message, listener: PlugPagEventListener?, printerListener: PlugPagPrinterListener?): PlugPagPreAutoQueryServiceConnection = PlugPagPreAutoQueryServiceConnection(message, listener, printerListener)
    }
}
