/*
 * Returns the Long first element of each triple, dropping the Int and the list.
 */
package sg.bigo.apm.hprof

internal object TripleFirstSelector : (Triple<Long, Int, List<Long>>) -> Long {
    override fun invoke(p1: Triple<Long, Int, List<Long>>): Long {
        return p1.first
    }
}
