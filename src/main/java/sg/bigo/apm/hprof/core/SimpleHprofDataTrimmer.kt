/*
 * Rebuilds a GraphArrays so that it keeps only objects reachable from its roots, and renumbers
 * those objects densely. An iterative depth-first walk over roots and successors gives each newly
 * reached old sequence number a new one, starting at 2. It records both directions of the mapping,
 * in markedIds and reverseMarked. Every output array is then rebuilt by reading old entries
 * through reverseMarked and translating references through markedIds, where a missing key reads
 * back as 0. Slots 0 and 1 stay reserved, matching the two placeholder ids at the front of the
 * reader's output.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntIntHashMap
import com.carrotsearch.hppc.IntObjectHashMap
import com.carrotsearch.hppc.IntStack
import com.carrotsearch.hppc.ObjectStack

import sg.bigo.apm.hprof.EmptyIntArrays

object SimpleHprofDataTrimmer {

    /**
     * 丢弃多余数据，输出新数组；同时修正 Object ID
     */
    @JvmStatic
    fun trim(ori: GraphArrays, filterBucket: ObjectSampler): GraphArrays {
        // 把不可以到达的对象删除
        val roots = ori.roots
        val successors = ori.successors
        val shallowSizes = ori.shallowSizes
        val leakActivityIds = ori.leakActivityIds
        val seqToObjectId = ori.seqToObjectId
        // marked is indexed by old seq; reverseMarked is indexed by new seq and holds the old seq.
        val marked = IntArray(seqToObjectId.size)
        val reverseMarked = IntArray(seqToObjectId.size)
        // The two stacks move in step: toVisit holds the child arrays being walked and visitIndexs
        // the next position in each, in place of recursion.
        val toVisit = ObjectStack<IntArray>()
        val visitIndexs = IntStack()
        val markedIds = IntIntHashMap()
        toVisit.push(roots)
        visitIndexs.push(0)
        var nowMark = 1
        while (!toVisit.isEmpty) {
            val items = toVisit.peek()
            var nextItem = visitIndexs.peek()
            // An exhausted child array is popped together with its index, and the walk resumes in
            // the parent array.
            if (nextItem >= items.size) {
                toVisit.pop()
                visitIndexs.pop()
                continue
            }
            val last = items[nextItem]
            nextItem++
            visitIndexs.pop()
            visitIndexs.push(nextItem)
            if (marked[last] != 1) {
                // Mark the last item
                marked[last] = 1
                // Pre-increment means the first reached object gets 2. Example: roots [5],
                // successors[5]=[7,3], successors[3]=[7] gives 5→2, 7→3, 3→4, and the second visit
                // of 7 is skipped. nodeCount is then 5, with newChildren[2]=[3,4] and
                // newChildren[4]=[3].
                nowMark++
                reverseMarked[nowMark] = last
                markedIds.put(last, nowMark)
                toVisit.push(successors[last])
                visitIndexs.push(0)
            }
        }
        // Counts the reserved slots 0 and 1 plus every reached object.
        val nodeCount = nowMark + 1
        val newChildren = Array(nodeCount) { ni ->
            if (ni <= 1) {
                EmptyIntArrays.getEmptyInts()
            } else {
                // 子节点换成新的序号，未标记的丢弃
                successors[reverseMarked[ni]].asSequence()
                    .map { markedIds.get(it) }
                    .filter { it != 0 }
                    .toList().toIntArray()
            }
        }
        // A leak id whose object was not reached maps to 0.
        val newLeakIds = IntArray(leakActivityIds.size) { i ->
            markedIds.get(leakActivityIds[i])
        }
        val newRoots = IntArray(roots.size) {
            markedIds.get(roots[it])
        }
        // 处理统计报告
        when (filterBucket) {
            is TrimmingFilterBucket -> {
                val objectArrays = IntIntHashMap(filterBucket.filteredObjectArrays.size())
                for (cursor in filterBucket.filteredObjectArrays) {
                    objectArrays.put(markedIds.get(cursor.key), cursor.value)
                }
                filterBucket.filteredObjectArrays = objectArrays
            }
            is SamplingObjectFilter -> {
                filterBucket.filteredClassInstances = IntObjectHashMap<SamplingObjectFilter.ObjectVisit>(filterBucket.filteredClassInstances.size()).apply {
                    for (cursor in filterBucket.filteredClassInstances) {
                        put(markedIds.get(cursor.key), cursor.value)
                    }
                }
                val objectArrays = IntIntHashMap(filterBucket.filteredObjectArrays.size())
                for (cursor in filterBucket.filteredObjectArrays) {
                    objectArrays.put(markedIds.get(cursor.key), cursor.value)
                }
                filterBucket.filteredObjectArrays = objectArrays
            }
            else -> {}
        }
        // 处理 seqToObjectId
        val newSeqToObjectId = LongArray(nodeCount) { ns ->
            if (ns <= 1) {
                // Slots 0 and 1 carry the placeholder ids 0 and 1.
                ns.toLong()
            } else {
                seqToObjectId[reverseMarked[ns]]
            }
        }
        val newShallowSizes = IntArray(nodeCount) { ns ->
            if (ns <= 1) {
                0
            } else {
                shallowSizes[reverseMarked[ns]]
            }
        }
        return GraphArrays(newRoots, newChildren, newShallowSizes, newLeakIds, newSeqToObjectId)
    }
}
