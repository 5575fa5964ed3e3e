package sg.bigo.apm.plugins.memoryinfo.data

import java.util.concurrent.atomic.AtomicLong

/**
 * Ids of memory reports: numeric, rising, and distinct within and across runs.
 */
internal object MemoryInfoKeys {
    private val lastId = AtomicLong(System.currentTimeMillis() * 1000)

    fun newId(): String = lastId.incrementAndGet().toString()
}
