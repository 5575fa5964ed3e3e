/*
 * Reads an hprof dump into arrays once, at construction, and answers every graph query by indexing
 * those arrays. The constructor runs SimpleHprofReader.read, passes the result through
 * SimpleHprofDataTrimmer.trim unless the sampler is a NoOpFilterBucket, and stores the resulting
 * arrays in fields. The sampler stays shared: the trimming statistics are read back from it later.
 * Sequence 1 is special, since its successors are the roots.
 */
package sg.bigo.apm.hprof.core

import sg.bigo.apm.hprof.EmptyIntArrays
import sg.bigo.apm.hprof.MetricsRecorder
import shark.Hprof

/**
 * Hprof implementation of [HeapGraph].
 *
 */
class SimpleHeapGraphImpl(
    hprof: Hprof,
    private val filterBucket: ObjectSampler
) : HeapGraph {

    private val seqToObjectId: LongArray
    private val roots: IntArray
    private val successors: Array<IntArray>
    private val shallowSizes: IntArray

    override val leakActivityIds: IntArray

    /**
     * Two more than the number of mapped ids, e.g. 10 entries in seqToObjectId give 12; it is
     * computed once, on first access.
     */
    override val objectCount by lazy {
        seqToObjectId.size + 2
    }

    /**
     * Recomputed from the sampler on every read, not cached.
     */
    override val filteredArrayCounts: Map<Int, Int>
        get() = filterBucket.objectArrayCounts()

    override val trimmedRanges: Map<Int, Pair<Int, Int>>
        get() = filterBucket.classInstanceCounts()

    init {
        val hprofReader = SimpleHprofReader(hprof, filterBucket)
        val graphPrepared = hprofReader.read()

        // Only trim when a real filter bucket is in use
        val trimmedGraph = if (filterBucket !is NoOpFilterBucket) {
            SimpleHprofDataTrimmer.trim(graphPrepared, filterBucket)
                    .also { trimmedGraph ->
                        val trimmedInstanceCount = trimmedGraph.seqToObjectId.size
                        MetricsRecorder.record("instances_count_trim", trimmedInstanceCount.toString())
                    }
        } else {
            graphPrepared
        }

        seqToObjectId = trimmedGraph.seqToObjectId
        roots = trimmedGraph.roots
        successors = trimmedGraph.successors
        shallowSizes = trimmedGraph.shallowSizes
        leakActivityIds = trimmedGraph.leakActivityIds
    }

    override fun getObjectId(seq: Int): Long {
        return seqToObjectId[seq]
    }

    override fun getShallowSize(seq: Int): Int {
        // Out-of-range sequence numbers yield 0 rather than throwing.
        return shallowSizes.getOrElse(seq) { 0 }
    }

    override fun getSuccessors(seq: Int): IntArray {
        return when (seq) {
            1 -> roots
            else -> successors.getOrElse(seq) { EmptyIntArrays.getEmptyInts() }
        }
    }
}
