/*
 * Returns the Long first element of each pair, dropping the Int.
 */
package sg.bigo.apm.hprof

internal object PairFirstSelector : (Pair<Long, Int>) -> Long {
    override fun invoke(p1: Pair<Long, Int>): Long {
        return p1.first
    }
}
