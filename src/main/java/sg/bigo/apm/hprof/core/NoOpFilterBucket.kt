/*
 * ObjectSampler that filters nothing: it reports no counts, samples no object, leaves class sizes
 * untouched and returns children unchanged.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntHashMap
import com.carrotsearch.hppc.LongIntHashMap
import com.carrotsearch.hppc.LongObjectHashMap
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord

/**
 * SimpleHeapGraphImpl skips the trimming pass entirely when handed an instance of this class.
 */
class NoOpFilterBucket : ObjectSampler {

    override fun classInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return emptyMap()
    }

    override fun objectArrayCounts(): Map<Int, Int> {
        return emptyMap()
    }

    override fun applyClassSizes(classDumpRecords: LongObjectHashMap<ClassDumpRecord>, objectIdToSeq: LongIntHashMap) {
    }

    override fun sample(id: Long): Boolean {
        return false
    }

    override fun trimArray(predSeq: Int, children: IntArray, bucketSize: Int): IntArray {
        return children
    }
}
