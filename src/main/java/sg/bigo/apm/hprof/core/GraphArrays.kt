/*
 * Bundles the roots, successor lists, shallow sizes and id mapping of a heap graph.
 */
package sg.bigo.apm.hprof.core

class GraphArrays(
    val roots: IntArray,
    val successors: Array<IntArray>,
    val shallowSizes: IntArray,
    val leakActivityIds: IntArray,
    val seqToObjectId: LongArray
)
