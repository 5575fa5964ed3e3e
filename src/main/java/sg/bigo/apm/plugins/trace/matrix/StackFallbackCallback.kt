package sg.bigo.apm.plugins.trace.matrix

import com.tencent.matrix.trace.utils.w
import com.tencent.matrix.trace.utils.x
import com.tencent.matrix.trace.z.z
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

class StackFallbackCallback(
    private val filterCount: AtomicInteger,
    private val fallbackSize: AtomicInteger
) : w.z {

    /**
     * Records size in filterCount. Returns true when cost is below 5 per entry; for example, size
     * 30 accepts cost under 150.
     */
    override fun z(cost: Long, size: Int): Boolean {
        filterCount.set(size)
        return cost < size * 5
    }

    override fun z(stack: MutableList<z>, size: Int) {
        fallbackSize.set(size)
        x.x("MethodTracePlugin", "[fallback] size:%s targetSize:%s stack:%s", size, 30, stack)
        // Keeps the first min(size, 30) entries and removes the rest. With size 50, entries 30 to
        // 49 are dropped.
        val iterator = stack.listIterator(min(size, 30))
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
    }
}
