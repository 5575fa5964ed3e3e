/*
 * Keeps a ring buffer of run times and triggers a threshold snapshot when runs bunch up, at most
 * once per 60 seconds.
 */
package sg.bigo.apm.plugins.memoryinfo

import android.os.SystemClock

internal class OomWatchdogTask(private val observer: MemoryObserver) : Runnable {
    private val sampleTimes = LongArray(6)
    private var sampleIndex = 0
    private var lastTriggerMs = 0L

    override fun run() {
        val now = SystemClock.uptimeMillis()
        sampleTimes[sampleIndex++] = now
        if (sampleIndex == sampleTimes.size) sampleIndex = 0
        // After the write and advance, sampleTimes[sampleIndex] holds the run five before this
        // one. Six runs from 11000 to 15500 give 4500 < 5000, which triggers a snapshot.
        if (now - sampleTimes[sampleIndex % sampleTimes.size] < 5 * 1000L && now - lastTriggerMs > 60 * 1000L) {
            lastTriggerMs = now
            observer.triggerSnapshot()
        }
    }
}
