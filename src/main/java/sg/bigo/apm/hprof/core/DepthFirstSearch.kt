/*
 * Numbers every object reachable from node 1 in depth-first preorder, with node 1 as number 1. For
 * each number it keeps the object id, the tree parent's number and the numbers of all reached
 * nodes with an edge into it. buildResult runs the walk once through run and passes the trimmed
 * arrays on for the dominator computation, which needs numbers that rise in preorder.
 */
package sg.bigo.apm.hprof.core

import com.carrotsearch.hppc.IntStack
import com.carrotsearch.hppc.ObjectStack
import sg.bigo.apm.hprof.MetricsRecorder
import sg.bigo.apm.hprof.collect.IntList

internal class DepthFirstSearch(
    graph: HeapGraph,
) : GraphTraversal(graph) {

    private var seqToObjectId: IntArray = IntArray(nodeCount)
    private var parent: IntArray = IntArray(nodeCount)
    private var predecessors: Array<IntList> = Array(nodeCount) { IntList(1) }

    fun buildResult(): Result2 {
        run()
        return Result2(seqToObjectId.size, seqToObjectId, parent, predecessors)
    }

    override fun traverse() {
        val seqToObjectId = seqToObjectId
        // Zero marks an unvisited object, which works because numbering starts at 1 and slot 0 is
        // never assigned.
        val objectIdToSeq = IntArray(nodeCount)
        val parent = parent
        val predecessors = predecessors

        var next = 1
        val firstNode = 1
        parent[firstNode] = firstNode
        seqToObjectId[firstNode] = firstNode
        objectIdToSeq[firstNode] = firstNode

        // Three parallel stacks replace recursion: the successor array being scanned, the next
        // index into it, and the number of the node that owns that array.
        val stack = ObjectStack<IntArray>()
        val successorIndexStack = IntStack()
        val parentStack = IntStack()

        stack.push(graph.getSuccessors(firstNode))
        successorIndexStack.push(0)
        parentStack.push(firstNode)

        while (!stack.isEmpty) {
            val successors = stack.peek()
            val successorIndex = successorIndexStack.peek()

            if (successorIndex >= successors.size) {
                stack.pop()
                successorIndexStack.pop()
                parentStack.pop()
                continue
            }

            val successor = successors[successorIndex]
            val nodeSeq = parentStack.peek()
            successorIndexStack.pop()
            successorIndexStack.push(successorIndex + 1)

            // An edge to an already numbered object only adds a predecessor. Example: root 1 with
            // successors [5, 7] and 5 with [7] gives 5 number 2 and 7 number 3 with parent 2, then
            // the edge from 1 to 7 makes predecessors[3] = [2, 1].
            val visitedIdentifier = objectIdToSeq[successor]
            if (visitedIdentifier != 0) {
                predecessors[visitedIdentifier].add(nodeSeq)
                continue
            }

            next += 1
            val childSeq = next
            seqToObjectId[childSeq] = successor
            objectIdToSeq[successor] = childSeq
            parent[childSeq] = nodeSeq
            predecessors[childSeq].add(nodeSeq)
            stack.push(graph.getSuccessors(successor))
            successorIndexStack.push(0)
            parentStack.push(childSeq)
        }
        MetricsRecorder.recordJavaMemory("depth_first_visitor")
        // Shrinking to next + 1 entries makes the arrays cover only reached objects, so the
        // result's count is next + 1.
        this.seqToObjectId = seqToObjectId.copyOf(next + 1)
        this.parent = parent.copyOf(next + 1)
        this.predecessors = predecessors.copyOf(next + 1) as Array<IntList>
        for (p in this.predecessors) {
            p.trimToSize()
        }
    }

    class Result2(
        val count: Int,
        val seqToObjectId: IntArray,
        val parent: IntArray,
        val predecessors: Array<IntList>
    )
}
