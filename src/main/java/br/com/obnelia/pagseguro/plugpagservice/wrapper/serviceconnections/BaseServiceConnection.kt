package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag

/**
 * Sends message to the service once bound; replies arrive on incoming, read on a thread of their
 * own, and pass onPreHandleMessage, then handleMessage, then, for the post-operation reply,
 * onPostOperation.
 */
abstract class BaseServiceConnection(val message: Message) : ServiceConnection {

    private val thread = HandlerThread(javaClass.simpleName).apply { start() }

    val incoming: Messenger = Messenger(Handler(thread.looper) { reply ->
        onPreHandleMessage(reply)
        true
    })

    private var service: Messenger? = null

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = Messenger(binder)
        send(message)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }

    fun send(message: Message) {
        service?.send(message)
    }

    open fun onPreHandleMessage(message: Message?) {
        handleMessage(message)
        if ((message?.obj as? Intent)?.action == PlugPag.ACTION_POST_OPERATION) {
            onPostOperation(message)
        }
    }

    open fun handleMessage(message: Message?) {}

    open fun onPostOperation(message: Message?) {
        thread.quitSafely()
    }
}
