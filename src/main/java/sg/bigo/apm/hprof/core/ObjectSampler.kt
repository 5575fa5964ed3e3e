/*
 * Contract for sampling during the heap scan: a yes or no per id, binding class sizes to class
 * sequence numbers, shortening large reference arrays, and reporting filtered counts.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.LongIntHashMap
import com.carrotsearch.hppc.LongObjectHashMap
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord

interface ObjectSampler {

    fun sample(id: Long): Boolean

    fun applyClassSizes(classDumpRecords: LongObjectHashMap<ClassDumpRecord>, objectIdToSeq: LongIntHashMap)

    fun classInstanceCounts(): Map<Int, Pair<Int, Int>>

    fun trimArray(predSeq: Int, children: IntArray, bucketSize: Int): IntArray

    fun objectArrayCounts(): Map<Int, Int>
}
