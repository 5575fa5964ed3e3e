/*
 * Read-only heap graph whose objects are addressed by int sequence numbers, plus trimming
 * statistics.
 */
package sg.bigo.apm.hprof.core

interface HeapGraph {
    val objectCount: Int
    val filteredArrayCounts: Map<Int, Int>
    val trimmedRanges: Map<Int, Pair<Int, Int>>
    val leakActivityIds: IntArray
    fun getObjectId(seq: Int): Long
    fun getShallowSize(seq: Int): Int
    fun getSuccessors(seq: Int): IntArray
}
