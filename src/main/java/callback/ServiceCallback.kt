package callback

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.exceptions.TerminalLibException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * One request to a terminal service: sends the message once bound and keeps the single reply,
 * read on its own thread. A reply carrying PP_ERROR_CODE is an error; otherwise read() turns its
 * data into the result.
 */
abstract class ServiceCallback(private val message: Message) : ServiceConnection {

    private val latch = CountDownLatch(1)
    private val thread = HandlerThread(javaClass.simpleName).apply { start() }
    private val messenger = Messenger(Handler(thread.looper) { reply ->
        val data = reply.data
        if (data.containsKey("PP_ERROR_CODE")) {
            error = TerminalLibException(data.getString("PP_ERROR_MESSAGE") ?: "", data.getString("PP_ERROR_CODE") ?: "")
        } else {
            answer = read(data)
        }
        finish()
        true
    })
    private var answer: Any? = null
    private var error: Throwable? = null

    protected abstract fun read(data: Bundle): Any?

    fun getMessenger(): Messenger = messenger

    fun getResult(): Any? = answer

    fun getError(): Throwable? = error

    /**
     * timeout in seconds; 0 waits until the reply comes.
     */
    fun await(timeout: Int) {
        if (timeout > 0) {
            if (!latch.await(timeout.toLong(), TimeUnit.SECONDS)) finish()
        } else latch.await()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            Messenger(service).send(message)
        } catch (e: RemoteException) {
            error = TerminalLibException(e.message ?: "", e, "")
            finish()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {}

    private fun finish() {
        latch.countDown()
        thread.quitSafely()
    }
}
