/*
 * ObjectSampler that cuts long successor arrays short and records, per predecessor sequence, an
 * inflated size for each array it cut. It samples nothing and reports no class instance counts.
 * trimArray writes into filteredObjectArrays, and objectArrayCounts copies that map, so a snapshot
 * reflects only earlier calls.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntHashMap
import com.carrotsearch.hppc.LongIntHashMap
import com.carrotsearch.hppc.LongObjectHashMap
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord

class TrimmingFilterBucket : ObjectSampler {

    companion object {
        const val LONG_STRING_ARRAY_LENGTH_THREHOLD = 512
    }

    var filteredObjectArrays = IntIntHashMap()

    override fun classInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return emptyMap()
    }

    override fun trimArray(predSeq: Int, children: IntArray, bucketSize: Int): IntArray {
        // Arrays of 512 or fewer elements come back as the same instance.
        if (children.size <= LONG_STRING_ARRAY_LENGTH_THREHOLD) {
            return children
        }
        var trimmedElementCount = children.size
        var trimmedByteCount = bucketSize
        // Halve the kept elements until under the threshold, doubling the recorded size each time
        while (trimmedElementCount > LONG_STRING_ARRAY_LENGTH_THREHOLD) {
            trimmedElementCount /= 2
            trimmedByteCount *= 2
        }
        // With 2000 children and bucketSize 8 the loop goes 1000/16, then 500/32, so 32 is stored;
        // a repeated predSeq overwrites the earlier entry.
        filteredObjectArrays.put(predSeq, trimmedByteCount)
        // copyOf keeps only the leading elements.
        return children.copyOf(trimmedElementCount)
    }

    override fun objectArrayCounts(): Map<Int, Int> {
        return filteredObjectArrays.iterator().asSequence().associate { it.key to it.value }
    }

    override fun applyClassSizes(classDumpRecords: LongObjectHashMap<ClassDumpRecord>, objectIdToSeq: LongIntHashMap) {
    }

    override fun sample(id: Long): Boolean {
        return false
    }
}
