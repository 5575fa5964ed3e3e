package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.ao
import com.carrotsearch.hppc.at
import com.carrotsearch.hppc.t
import shark.i.y.x.z

class TrimmingFilterBucket : FilterBucket {

    companion object {
        const val LONG_STRING_ARRAY_LENGTH_THREHOLD = 512
    }

    var filteredObjectArrays = t()

    override fun trimmedRanges(): Map<Int, Pair<Int, Int>> {
        return emptyMap()
    }

    override fun trimArray(seq: Int, elements: IntArray, recordSize: Int): IntArray {
        // Arrays of up to 512 elements, inclusive, are returned untouched and never recorded.
        if (elements.size <= LONG_STRING_ARRAY_LENGTH_THREHOLD) {
            return elements
        }
        var trimmedElementCount = elements.size
        var trimmedByteCount = recordSize
        // Halve the kept elements until under the threshold, doubling the recorded size each time
        while (trimmedElementCount > LONG_STRING_ARRAY_LENGTH_THREHOLD) {
            trimmedElementCount /= 2
            trimmedByteCount *= 2
        }
        // Example: 2000 elements with recordSize 100 keep 500 elements and record 400.
        filteredObjectArrays.z(seq, trimmedByteCount)
        return elements.copyOf(trimmedElementCount)
    }

    override fun filteredArrayCounts(): Map<Int, Int> {
        // If two entries share the same key, associate keeps the later one.
        return filteredObjectArrays.iterator().asSequence().associate { it.y to it.x }
    }

    override fun prepare(classDumpRecords: at<z>, objectIdToSeq: ao) {
    }

    override fun sample(id: Long): Boolean {
        return false
    }
}
