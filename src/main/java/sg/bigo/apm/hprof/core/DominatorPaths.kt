/*
 * Maps the dominator tree from preorder numbers back to object ids and walks it from an object up
 * to the dominator root.
 */
package sg.bigo.apm.hprof.core

class DominatorPaths(graph: HeapGraph) {
    val parents: IntArray

    init {
        val (seqToObjectId, idom) = DominatorTreeComputer(graph).compute()

        parents = IntArray(graph.objectCount)
        for ((seq, pred) in idom.withIndex()) {
            parents[seqToObjectId[seq]] = seqToObjectId[pred]
        }
    }

    fun pathToRoot(type: Int): List<Int> {
        if (type <= 1) return emptyList() //object id 无效
        // A zero parent means the object was never reached; the root is its own parent, which ends
        // the loop and puts the root first after the reverse.
        if (parents[type] == 0) {
            return emptyList()
        }
        val path = mutableListOf<Int>()
        var current = type
        while (current != parents[current]) {
            path += current
            current = parents[current]
        }
        path += current
        path.reverse()
        return path
    }
}
