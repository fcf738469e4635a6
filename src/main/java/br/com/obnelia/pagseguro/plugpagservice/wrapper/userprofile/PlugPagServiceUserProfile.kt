/*
 * Fetches user data from a fixed PlugPagService component: getUserData binds to it, sends a
 * get-user-data message, blocks on the connection, unbinds, then either rethrows the connection's
 * exception or returns its result. The connection field and bound flag are shared with
 * unbindUserDataService, which uses the flag to unbind at most once per bind.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile

import android.content.ComponentName
import android.content.Context
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagUserDataResult
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.buildMessage
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createIntent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.put
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.UserDataServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.value

class PlugPagServiceUserProfile(
    private val context: Context,
    private val appId: PlugPagAppIdentification
) : IWrapperUserProfile {

    private var connectionUserDataService: UserDataServiceConnection? = null
    private var bindConnectionUserDataService = false

    override fun getUserData(): PlugPagUserDataResult {
        val intent = createIntent(
            ComponentName(
                "br.com.obnelia.pagseguro.plugpagservice",
                "br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService"
            )
        ).put(appId)

        val msg = intent.buildMessage(PlugPagCommand.OPERATION_GET_USER_DATA.value())
        connectionUserDataService = UserDataServiceConnection(msg).apply {
            // Routes the service's reply to the connection's incoming handler, so it arrives where
            // result and exception are later read.
            msg.replyTo = this.incoming
        }.apply {
            context.bindService(intent, this, Context.BIND_AUTO_CREATE)
            bindConnectionUserDataService = true
        }

        try {
            // The Thread.interrupted check that follows also clears the flag, so the thread is no
            // longer marked interrupted when the InterruptedException is rethrown.
            connectionUserDataService!!.await()
            // PlugPagLatch catches the interrupt and sets the flag again.
            if (Thread.interrupted()) throw InterruptedException()
        } catch (e: InterruptedException) {
            Logger.error("Error when try await the service response", e)
            // Unbinding before the rethrow keeps an interrupted wait from leaving the service
            // bound.
            unbindUserDataService()
            throw e
        }

        unbindUserDataService()
        val exception: PlugPagException? = connectionUserDataService!!.exception
        if (exception != null) {
            Logger.error("Error getUserData throws a exception", exception)
            throw exception
        }

        val result = try {
            // A null or wrongly typed result fails this cast, and the call falls back to a default
            // PlugPagUserDataResult instead of throwing.
            connectionUserDataService!!.result as PlugPagUserDataResult
        } catch (e: Exception) {
            Logger.error("Error to retrieve data from getUserData", e)
            PlugPagUserDataResult()
        }

        return result
    }

    internal fun unbindUserDataService(): Unit? {
        return try {
            // Acts only while the flag is true and clears it before unbinding, so a repeated call
            // returns null instead of unbinding twice.
            connectionUserDataService?.takeIf { bindConnectionUserDataService }?.let {
                bindConnectionUserDataService = false
                context.unbindService(it)
            }
        } catch (e: Exception) {
            Logger.error("Fail to execute unbindService in UserDataService", e)
        }
    }
}
