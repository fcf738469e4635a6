package br.com.obnelia.pagseguro.plugpagservice.wrapper.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners.PlugPagPrintActionListener

/**
 * Receives the payment service's PRINT_LISTENER broadcast and hands its print action to the
 * listener set with PlugPag.setPrintActionListener.
 */
class PlugPagPrintActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        printListener?.onPrintAction(intent?.getIntExtra("PP_PRINT_ACTION", 0) ?: 0)
    }

    companion object {
        var printListener: PlugPagPrintActionListener? = null
    }
}
