/*
 * Binds the payment service for a single command, waits on the connection, and unbinds, reporting
 * a metric at start, bind and unbind to the optional listener.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.connection

import android.content.Context
import android.content.Intent
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.buildMessage
import br.com.obnelia.pagseguro.plugpagservice.wrapper.metric.MetricManager
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SynchronousServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.value

class PlugPagServiceConnection(
    private val context: Context,
    private val metricListener: ((metricManager: MetricManager?) -> Unit)?,
    private val plugPagCommand: PlugPagCommand,
    isAsync: Boolean
) {
    /**
     * Each instance has its own metric, so start, bind and unbind are reported for one command at
     * a time.
     */
    private val metric = MetricManager(plugPagCommand, isAsync)

    init {
        metricListener?.invoke(metric.startMetric())
    }

    fun <R : Any> bindSynchronousService(
        intent: Intent,
        connection: SynchronousServiceConnection<R>,
        secondsTimeout: Int = 0
    ) {
        Logger.debug("bindService $plugPagCommand")

        // replyTo is set before binding so that the service's replies go to the connection's own
        // incoming messenger.
        connection.message.replyTo = connection.incoming
        metricListener?.invoke(metric.bindMetric())
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // Unbinding waits until the connection's await returns, so the service stays bound for the
        // whole exchange.
        connection.await(secondsTimeout)
        context.unbindService(connection)
        metricListener?.invoke(metric.unBindMetric(connection.metricResult))
        Logger.debug("unbindService $plugPagCommand")
    }

    /**
     * The message carries the intent together with the command's value.
     */
    fun createMessage(intent: Intent): Message = buildMessage(intent, plugPagCommand.value())
}
