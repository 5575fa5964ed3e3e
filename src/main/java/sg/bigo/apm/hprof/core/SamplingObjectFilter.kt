package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.ae
import com.carrotsearch.hppc.ao
import com.carrotsearch.hppc.at
import com.carrotsearch.hppc.t
import kotlin.Pair

class SamplingObjectFilter: ObjectSampler {

    companion object {
        private const val FILTER_THRESHOLD = 204800
        private const val HIT_THRESHOLD = 8192
        private const val LIMIT_LEVEL = 512
    }

    class ObjectVisit(
        var limit: Int
    ) {
        var hits: Int = 0
        var flagged: Boolean = false
    }

    private val visits = at<ObjectVisit>()
    private val seqByObjectId = ao()
    var filteredObjectArrays: t = t()
    var filteredClassInstances: ae<ObjectVisit> = ae()

    /**
     * Calls 1 to 8192 for an id return false. The 8193rd moves it to visits with limit 1 and
     * returns true.
     */
    override fun sample(id: Long): Boolean {
        val visit = visits.z(id)
        if (visit != null) {
            return when {
                // Above 204800 calls, every call is sampled.
                visit.limit > FILTER_THRESHOLD -> {
                    visit.limit += 1
                    true
                }
                // The call after a flag returns false without counting it. That gives 8 sampled
                // calls, then 1 skipped.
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
            val idx = seqByObjectId.w(id)
            if (idx < 0) {
                seqByObjectId.z(id, 1)
                return false
            }
            val hit = seqByObjectId.z(idx) + 1
            if (hit > HIT_THRESHOLD) {
                // Removes the counter so the id is tracked only in visits from now on.
                seqByObjectId.z(id)
                visits.z(id, ObjectVisit(hit - HIT_THRESHOLD))
                return true
            } else {
                seqByObjectId.z(idx, hit)
                return false
            }
        }
    }

    override fun applyClassSizes(classDumpRecords: at<shark.i.y.x.z>, objectIdToSeq: ao) {
        // Drops all pending counters; ids below HIT_THRESHOLD are forgotten.
        seqByObjectId.z()
        for (visit in visits) {
            val visitInstance = visit.x

            // An id with no class dump record gets 0 hits, so its total is 0.
            visitInstance.hits = classDumpRecords.z(visit.y)?.x() ?: 0
            filteredClassInstances.z(objectIdToSeq.y(visit.y), visitInstance)
        }
        // Emptied so the same ids cannot be applied twice.
        visits.z()
    }

    override fun classInstanceCounts(): Map<Int, Pair<Int, Int>> {
        return mutableMapOf<Int, Pair<Int, Int>>().apply {
            for (entry in filteredClassInstances) {
                val visitInstance = entry.x
                this[entry.y] = visitInstance.limit to visitInstance.limit * visitInstance.hits
            }
        }
    }

    /**
     * Halves until at most 512 remain, doubling the multiplier each time. For example, 1500
     * children with bucket 1 becomes 750, then 375, with multiplier 4. Only the first 375 are
     * kept, and 4 is recorded for predSeq.
     */
    override fun trimArray(predSeq: Int, children: IntArray, bucketSize: Int): IntArray {
        var currentSize = children.size
        var multiplier = bucketSize
        if (currentSize > LIMIT_LEVEL) {
            while (currentSize > LIMIT_LEVEL) {
                currentSize /= 2
                multiplier *= 2
            }
        } else {
            return children
        }
        filteredObjectArrays.z(predSeq, multiplier)
        val trimmedSize = currentSize
        return children.copyOf(trimmedSize)
    }

    override fun objectArrayCounts(): Map<Int, Int> {
        return mutableMapOf<Int, Int>().apply {
            for (entry in filteredObjectArrays) {
                this[entry.y] = entry.x
            }
        }
    }
}
