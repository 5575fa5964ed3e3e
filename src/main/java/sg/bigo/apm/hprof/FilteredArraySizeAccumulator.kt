/*
 * Adds reachable to the running total kept for each size key, starting missing keys at zero; e.g.
 * calls (8, 2) then (8, 3) leave 8 mapped to 5.
 */
package sg.bigo.apm.hprof

internal class FilteredArraySizeAccumulator(private val filteredObjectArraySize: MutableMap<Int, Int>) : (Int, Int) -> Unit {
    override fun invoke(size: Int, reachable: Int) {
        filteredObjectArraySize[size] = (filteredObjectArraySize[size] ?: 0) + reachable
    }
}
