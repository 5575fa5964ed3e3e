/*
 * Runs the Lengauer–Tarjan dominator algorithm with path compression over the depth-first
 * numbering, and returns that numbering's object ids with each number's immediate dominator.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack
import sg.bigo.apm.hprof.MetricsRecorder

/**
 * Dominator tree computation
 */
internal class DominatorTreeComputer(graph: HeapGraph) {
    private val result = DepthFirstSearch(graph).buildResult()

    private val maxNode = result.count - 1
    private val nodeCount = result.count
    private val seqToObjectId = result.seqToObjectId
    private val parent = result.parent
    private val predecessors = result.predecessors
    private val bucket: IntArray = IntArray(nodeCount) { -1 }
    private val ancestor = IntArray(nodeCount)
    private val idom = IntArray(nodeCount)
    private val semi: IntArray = IntArray(nodeCount) { it }
    private val best: IntArray = IntArray(nodeCount) { it }

    fun compute(): Pair<IntArray, IntArray> {
        // Numbers are handled in reverse preorder, so every node with a larger number is already
        // linked into the forest when w is reached.
        var w = maxNode
        while (w >= 2) {
            predecessors[w].forEach {
                val semiPred = eval(it)
                if (semi[semiPred] < semi[w]) {
                    semi[w] = semi[semiPred]
                }
            }
            // bucket holds linked lists: bucket[x] heads x's list and bucket[w] is w's next link.
            // w's own list was already flushed and reset to -1 by its children, which have larger
            // numbers.
            bucket[w] = bucket[semi[w]]
            bucket[semi[w]] = w
            ancestor[w] = parent[w]
            var v = bucket[parent[w]]
            while (v != -1) {
                val u = eval(v)
                idom[v] = if (semi[v] == semi[u]) semi[u] else u
                v = bucket[v]
            }
            bucket[parent[w]] = -1
            w--
        }

        // In increasing order, a node whose semidominator differs takes its dominator from a
        // smaller node that is already final.
        for (v in 2..maxNode) {
            if (idom[v] != semi[v]) {
                idom[v] = idom[idom[v]]
            }
        }
        idom[1] = 1
        MetricsRecorder.recordJavaMemory("dominator_tree_compute")
        return seqToObjectId to idom
    }

    private fun eval(v: Int): Int {
        if (ancestor[v] == 0) {
            return v
        } else {
            compress(v)
            return best[v]
        }
    }

    /**
     * Climbs to the last node below a forest root, then unwinds top-down so each node's best keeps
     * the lowest semidominator on the path and its ancestor skips straight upward.
     */
    private fun compress(v: Int) {
        var v = v
        val stack = IntStack()
        while (ancestor[ancestor[v]] != 0) {
            stack.push(v)
            v = ancestor[v]
        }
        while (!stack.isEmpty) {
            val u = stack.pop()
            if (semi[best[ancestor[u]]] < semi[best[u]]) {
                best[u] = best[ancestor[u]]
            }
            ancestor[u] = ancestor[ancestor[u]]
        }
    }
}
