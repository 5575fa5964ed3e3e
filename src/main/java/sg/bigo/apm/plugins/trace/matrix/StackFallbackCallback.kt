/*
 * Supplies the trimming rules matrix applies to a rebuilt stack: which entries to filter, the
 * 30-entry target and a fallback that cuts the list down. It also records the sizes it was called
 * with into the shared counters that SlowMethodTask reports.
 */
package sg.bigo.apm.plugins.trace.matrix

import com.tencent.matrix.trace.items.MethodItem
import com.tencent.matrix.trace.util.TraceDataUtils
import com.tencent.matrix.util.MatrixLog
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

class StackFallbackCallback(
    private val filterCount: AtomicInteger,
    private val fallbackSize: AtomicInteger
) : TraceDataUtils.IStructuredDataFilter {

    override fun isFilter(cost: Long, size: Int): Boolean {
        filterCount.set(size)
        // An entry is filtered when its cost is below five times the size: at size 10, anything
        // under 50 is dropped.
        return cost < size * 5
    }

    override fun getFilterMaxCount(): Int = TARGET_SIZE

    override fun fallback(stack: MutableList<MethodItem>, size: Int) {
        fallbackSize.set(size)
        MatrixLog.i("MethodTracePlugin", "[fallback] size:%s targetSize:%s stack:%s", size, TARGET_SIZE, stack)
        // Iteration starts at the smaller of size and 30, and everything from there on is removed:
        // with size 45, entries 30 to 44 go; with size 20, the entries from index 20 on go.
        val iterator = stack.listIterator(min(size, TARGET_SIZE))
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
    }

    companion object {
        const val TARGET_SIZE = 30
    }
}
