/*
 * One-shot gate: one thread blocks in wait until another calls release, with an optional timeout
 * in seconds.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.connection

import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PlugPagLatch {

    /**
     * With a count of 1, a single release opens the latch for every waiter.
     */
    private var latch = CountDownLatch(1)

    /**
     * Opens the latch; a wait that comes after the release returns at once.
     */
    fun release() {
        latch.countDown()
    }

    /**
     * A timeout of 0 or less waits with no limit, and a positive timeout returns after that many
     * seconds whether or not release happened, since await's result is discarded.
     */
    fun wait(secondsTimeout: Int = 0) {
        try {
            if (secondsTimeout > 0) latch.await(secondsTimeout.toLong(), TimeUnit.SECONDS) else latch.await()
        } catch (e: InterruptedException) {
            Logger.error("Error to interrupt SynchronousServiceConnection", e)
            // Re-sets the interrupt flag that the exception cleared, so callers up the stack can
            // still see the interruption.
            Thread.currentThread().interrupt()
        }
    }
}
