/*
 * Shared base for commands sent to the payment service through a blocking bind.
 * createServiceIntent targets the service component and attaches the app identification.
 * genericSynchronousService builds a per-command PlugPagServiceConnection, turns the intent into a
 * message, lets the caller wrap that message in a SynchronousServiceConnection, and then binds and
 * waits. genericSynchronousResultService sits on top of that flow and either rethrows the
 * connection's stored exception or returns its result.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.metric.MetricManager
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.SynchronousServiceConnection

open class PlugPagServiceCommandBase(
    val context: Context,
    val metricListener: ((metricManager: MetricManager?) -> Unit)?,
    val appIdentification: PlugPagAppIdentification
) {

    /**
     * Each call builds a new connection, and its constructor reports the start metric right away.
     */
    fun createPlugPagServiceConnection(
        plugPagCommand: PlugPagCommand,
        isAsync: Boolean
    ) = PlugPagServiceConnection(context, metricListener, plugPagCommand, isAsync)

    /**
     * The defaults address the service by package and class name, and the app identification
     * travels as an extra so the service can see which app is calling.
     */
    fun createServiceIntent(
        packageName: String = "br.com.obnelia.pagseguro.plugpagservice",
        className: String = "br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService",
    ): Intent = createIntent(ComponentName(packageName, className))
        .put(appIdentification)

    /**
     * Blocks the calling thread for the whole bind, exchange and unbind, then converts the
     * connection's outcome into a return value or an exception.
     */
    fun <R : Any> genericSynchronousResultService(
        isAsync: Boolean = false,
        plugPagCommand: PlugPagCommand,
        intent: Intent,
        createServiceConnection: (Message) -> SynchronousServiceConnection<R>
    ): R {

        val serviceConnection =
            genericSynchronousService(isAsync, plugPagCommand, intent, createServiceConnection)

        // When an exception was stored it is logged and rethrown; otherwise let yields null, and
        // run on that null still executes, so the result path is reached.
        serviceConnection.exception?.let {
            Logger.info("exception: $it")
            throw it
        }.run {
            serviceConnection.result.let { result ->
                Logger.info("result: $result")
                return result
            }
        }
    }

    fun <R : Any> genericSynchronousService(
        isAsync: Boolean = false,
        plugPagCommand: PlugPagCommand,
        intent: Intent,
        createServiceConnection: (Message) -> SynchronousServiceConnection<R>
    ): SynchronousServiceConnection<R> {
        val plugPagServiceConnection =
            createPlugPagServiceConnection(plugPagCommand, isAsync)

        // The message is built before binding so the caller's factory can hold it inside the
        // connection it returns.
        val serviceConnection =
            createServiceConnection(plugPagServiceConnection.createMessage(intent))

        // No timeout is passed, so the default of 0 applies, and the connection is returned only
        // after the wait ends and the service is unbound.
        plugPagServiceConnection.bindSynchronousService(intent, serviceConnection)

        return serviceConnection
    }
}
