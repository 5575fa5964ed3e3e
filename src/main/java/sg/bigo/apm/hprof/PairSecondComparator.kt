/*
 * Orders pairs by their second value ascending, after converting each to Int.
 */
package sg.bigo.apm.hprof

internal object PairSecondComparator : Comparator<Pair<*, *>> {

    override fun compare(p0: Pair<*, *>, p1: Pair<*, *>): Int {
        return (p0.second as Number).toInt() - (p1.second as Number).toInt()
    }

}
