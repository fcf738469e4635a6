/*
 * Builds a PlugPagSubAcquirerResult from the reply extras. The result code is always read, and the
 * sub-acquirer data is filled in only when the reply names one.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagSubAcquirerData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagSubAcquirerResult

class SubAcquirerServiceConnection(message: Message) : SynchronousServiceConnection<PlugPagSubAcquirerResult>(message) {
    companion object {
        fun newInstance(message: Message): SubAcquirerServiceConnection = SubAcquirerServiceConnection(message)
    }

    override fun handleMessage(message: Message?) = readPostOperation(message) { extras ->
        val data = extras.getString("PP_SUB_ACQUIRER_NAME")?.let {
            PlugPagSubAcquirerData(it, extras.getString("PP_SUB_ACQUIRER_DOCUMENT", ""), extras.getString("PP_SUB_ACQUIRER_MERCHANT_CODE", ""))
        }
        // A missing PP_RESULT reads as 0, the default of Bundle.getInt.
        PlugPagSubAcquirerResult(extras.getInt("PP_RESULT"), data)
    }
}
