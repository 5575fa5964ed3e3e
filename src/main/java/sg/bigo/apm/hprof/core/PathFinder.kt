/*
 * Runs a breadth-first search from node 1's successors to find a shortest path from node 1 to each
 * requested node. Each found node is removed from the given set, and the search stops once the set
 * is empty; unreached targets stay in the set without a path.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntArrayDeque
import com.carrotsearch.hppc.IntHashSet
import com.carrotsearch.hppc.IntObjectHashMap

internal class PathFinder(
    graph: HeapGraph,
    private val nodes: IntHashSet
) : GraphTraversal(graph) {

    private val paths: IntObjectHashMap<IntArray> = IntObjectHashMap()
    /**
     * Holds each reached node's predecessor; 0 means unreached, and 1 marks the start nodes so
     * their paths lead back to node 1.
     */
    private val visited: IntArray = IntArray(graph.objectCount)
    private val queue = IntArrayDeque(graph.objectCount)

    fun getPaths(): IntObjectHashMap<IntArray> {
        run()
        return paths
    }

    override fun traverse() {
        graph.getSuccessors(1).forEach {
            visited[it] = 1
            queue.addLast(it)
        }

        while (!nodes.isEmpty && !queue.isEmpty) {
            val node = queue.removeFirst()
            // Start nodes, marked 1, are not matched here; a start-node target is recorded only
            // when it appears again as a successor, through the branch for value 1.
            if (visited[node] != 1 && nodes.remove(node)) {
                paths.put(node, buildPath(node).toIntArray())
                if (nodes.isEmpty) {
                    return
                }
            }

            graph.getSuccessors(node)
                .forEach { successor ->
                    when (visited[successor]) {
                        0 -> {
                            visited[successor] = node
                            queue.addLast(successor)
                        }
                        1 -> {
                            if (nodes.remove(successor)) {
                                paths.put(successor, buildPath(node)
                                   .apply { add(successor) }
                                    .toIntArray())
                                if (nodes.isEmpty) {
                                    return
                                }
                            }
                        }
                    }

                }
        }
    }

    /**
     * Follows stored predecessors until a 0 entry and then reverses, so the path starts at node 1
     * and ends at the given node.
     */
    private fun buildPath(node: Int): MutableList<Int> {
        var node: Int = node
        val path = mutableListOf(node)
        while (visited[node] != 0) {
            node = visited[node]
            path += node
        }
        path.reverse()
        return path
    }
}
