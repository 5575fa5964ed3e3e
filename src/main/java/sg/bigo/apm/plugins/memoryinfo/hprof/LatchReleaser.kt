package sg.bigo.apm.plugins.memoryinfo.hprof

import java.util.concurrent.CountDownLatch

/**
 * Counts the latch down once when run.
 */
internal class LatchReleaser(private val latch: CountDownLatch) : Runnable {
    override fun run() {
        latch.countDown()
    }
}
