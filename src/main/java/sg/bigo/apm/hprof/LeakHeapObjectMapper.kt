/*
 * Turns an (object id, skip) pair into a BigoHeapObject through the owner's
 * createHeapObjectAccessor, passing the graph and the id's entry in convertedPaths, or null when
 * that map has no entry for the id.
 */
package sg.bigo.apm.hprof

import sg.bigo.apm.hprof.stat.BigoHeapObject

internal class LeakHeapObjectMapper(
    private val owner: HeapAnalyzerImpl,
    private val sharkGraph: shark.HeapGraph,
    private val convertedPaths: Map<Long, LongArray>,
) : (Pair<Long, Int>) -> BigoHeapObject {

    override fun invoke(pair: Pair<Long, Int>): BigoHeapObject {
        val (objectId, skip) = pair
        return owner.createHeapObjectAccessor(this.sharkGraph, objectId, skip, objectId.let(convertedPaths::get))
    }
}
