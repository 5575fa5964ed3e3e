/*
 * Hands out request ids from one process-wide atomic counter seeded from the clock, distinct
 * across threads.
 */
package sg.bigo.httplogin.ext

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

private val counter = AtomicInteger(abs(System.currentTimeMillis().toInt()))

object RequestIdGenerator {
    @JvmStatic
    fun nextId(): Int {
        return abs(counter.incrementAndGet())
    }
}
