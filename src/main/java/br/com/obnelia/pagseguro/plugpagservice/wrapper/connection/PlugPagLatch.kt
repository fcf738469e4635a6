package br.com.obnelia.pagseguro.plugpagservice.wrapper.connection

import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger

class PlugPagLatch {

    private var latch = Object()

    /**
     * notify wakes one thread blocked in wait on this latch.
     */
    fun release() {
        synchronized(latch) {
            latch.notify()
        }
    }

    /**
     * With the default 0, this waits until release is called. An interrupt is logged and the call
     * returns normally.
     */
    fun wait(secondsTimeout: Int = 0) {
        synchronized(latch) {
            try {
                latch.wait(secondsTimeout.toLong())
            } catch (e: InterruptedException) {
                Logger.error("Error to interrupt SynchronousServiceConnection", e)
            }
        }
    }
}
