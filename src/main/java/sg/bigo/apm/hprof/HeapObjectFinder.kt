/*
 * Resolves an object id to its heap object in the shark graph given at construction.
 */
package sg.bigo.apm.hprof

internal class HeapObjectFinder(private val sharkGraph: shark.HeapGraph) : (Long) -> shark.HeapObject {
    override fun invoke(objectId: Long): shark.HeapObject {
        return sharkGraph.findObjectById(objectId)
    }
}
