/*
 * start records the first uptime reading and ignores later calls; elapsed subtracts it, so before
 * start it reports total uptime.
 */
package sg.bigo.apm.core

import android.os.SystemClock

/** App uptime 的单调时钟。 */
object UptimeClock {

    private var startTime = 0L

    @JvmStatic
    fun start() {
        if (startTime == 0L) startTime = SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun now(): Long = SystemClock.uptimeMillis()

    @JvmStatic
    fun elapsed(): Long = SystemClock.uptimeMillis() - startTime
}
