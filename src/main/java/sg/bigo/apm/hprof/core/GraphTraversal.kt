/*
 * Base for one-pass walks over a HeapGraph; run calls the subclass's traverse.
 */
package sg.bigo.apm.hprof.core

internal abstract class GraphTraversal(
    protected val graph: HeapGraph
) {
    protected val nodeCount: Int = graph.objectCount

    fun run() {
        traverse()
    }

    protected abstract fun traverse()
}
