/*
 * Decides, per class id, which calls sample answers true for and tallies them, and cuts object
 * arrays longer than 512 while recording a scale factor. All sample calls must come before
 * applyClassSizes, which frees both working maps and moves the tallies under class sequence
 * numbers. classInstanceCounts and objectArrayCounts then read those results.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntHashMap
import com.carrotsearch.hppc.IntObjectHashMap
import com.carrotsearch.hppc.LongIntHashMap
import com.carrotsearch.hppc.LongObjectHashMap
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import kotlin.Pair

class SamplingObjectFilter: ObjectSampler {

    companion object {
        private const val FILTER_THRESHOLD = 204800
        private const val HIT_THRESHOLD = 8192
        private const val LIMIT_LEVEL = 512
    }

    /**
     * limit counts calls answered true; hits is replaced by the class's instance size in
     * applyClassSizes.
     */
    class ObjectVisit(
        var limit: Int
    ) {
        var hits: Int = 0
        var flagged: Boolean = false
    }

    private val visits = LongObjectHashMap<ObjectVisit>()
    /**
     * Holds per-id call counts below HIT_THRESHOLD, not sequence numbers.
     */
    private val seqByObjectId = LongIntHashMap()
    var filteredObjectArrays: IntIntHashMap = IntIntHashMap()
    var filteredClassInstances: IntObjectHashMap<ObjectVisit> = IntObjectHashMap()

    override fun sample(id: Long): Boolean {
        val visit = visits.get(id)
        if (visit != null) {
            // While limit is at most FILTER_THRESHOLD, every eighth true answer sets flagged, and
            // the next call returns false. Limits 1 to 8 answer true, then one call answers false,
            // then 9 to 16 answer true, and so on. Beyond FILTER_THRESHOLD every call answers
            // true.
            return when {
                visit.limit > FILTER_THRESHOLD -> {
                    visit.limit += 1
                    true
                }
                visit.flagged -> {
                    visit.flagged = false
                    false
                }
                else -> {
                    visit.limit += 1
                    if ((visit.limit and 7) == 0) visit.flagged = true
                    true
                }
            }
        } else {
            val idx = seqByObjectId.indexOf(id)
            if (idx < 0) {
                seqByObjectId.put(id, 1)
                return false
            }
            // The first 8192 calls for an id return false; call 8193 moves the id into visits with
            // limit 1 and returns true.
            val hit = seqByObjectId.indexGet(idx) + 1
            if (hit > HIT_THRESHOLD) {
                seqByObjectId.remove(id)
                visits.put(id, ObjectVisit(hit - HIT_THRESHOLD))
                return true
            } else {
                seqByObjectId.indexReplace(idx, hit)
                return false
            }
        }
    }

    override fun applyClassSizes(classDumpRecords: LongObjectHashMap<ClassDumpRecord>, objectIdToSeq: LongIntHashMap) {
        seqByObjectId.release()
        for (visit in visits) {
            val visitInstance = visit.value

            visitInstance.hits = classDumpRecords.get(visit.key)?.instanceSize ?: 0
            filteredClassInstances.put(objectIdToSeq.get(visit.key), visitInstance)
        }
        visits.release()
    }

    override fun classInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return mutableMapOf<Int, Pair<Int, Int>>().apply {
            for (entry in filteredClassInstances) {
                val visitInstance = entry.value
                // Pairs the count of true answers with that count times the instance size.
                this[entry.key] = visitInstance.limit to visitInstance.limit * visitInstance.hits
            }
        }
    }

    override fun trimArray(predSeq: Int, children: IntArray, bucketSize: Int): IntArray {
        var currentSize = children.size
        var multiplier = bucketSize
        // Halves the length until it is at most LIMIT_LEVEL and doubles the multiplier each time.
        // For example, 3000 children with bucketSize 2 go to 1500, 750 and 375, so the first 375
        // are kept and 16 is recorded for predSeq.
        if (currentSize > LIMIT_LEVEL) {
            while (currentSize > LIMIT_LEVEL) {
                currentSize /= 2
                multiplier *= 2
            }
        } else {
            return children
        }
        filteredObjectArrays.put(predSeq, multiplier)
        val trimmedSize = currentSize
        return children.copyOf(trimmedSize)
    }

    override fun objectArrayCounts(): Map<Int, Int> {
        return mutableMapOf<Int, Int>().apply {
            for (entry in filteredObjectArrays) {
                this[entry.key] = entry.value
            }
        }
    }
}
