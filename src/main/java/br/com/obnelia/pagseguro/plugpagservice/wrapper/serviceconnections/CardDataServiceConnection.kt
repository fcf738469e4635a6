/*
 * Connection that reads card information from the post-operation reply into a
 * PlugPagCardInfoResult.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCardInfoResult

class CardDataServiceConnection(message: Message) : SynchronousServiceConnection<PlugPagCardInfoResult>(message) {
    companion object {
        fun newInstance(message: Message): CardDataServiceConnection = CardDataServiceConnection(message)
    }

    /**
     * getString returns null for a missing key, so any of the five fields, passed in this order,
     * may be null.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { PlugPagCardInfoResult(it.getString("PP_RESULT"), it.getString("PP_MESSAGE"), it.getString("PP_BIN"), it.getString("PP_HOLDER"), it.getString("PP_CARD_HOLDER")) }
}
