package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.ao
import com.carrotsearch.hppc.at
import shark.i.y.x.z

/**
 * Pass-through bucket that returns arrays unchanged, samples nothing, and reports no trimming or
 * filtering.
 */
class NoOpFilterBucket : FilterBucket {

    override fun trimmedRanges(): Map<Int, Pair<Int, Int>> {
        return emptyMap()
    }

    override fun filteredArrayCounts(): Map<Int, Int> {
        return emptyMap()
    }

    override fun prepare(classDumpRecords: at<z>, objectIdToSeq: ao) {
    }

    override fun sample(id: Long): Boolean {
        return false
    }

    override fun trimArray(seq: Int, elements: IntArray, recordSize: Int): IntArray {
        return elements
    }
}
