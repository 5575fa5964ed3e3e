/*
 * Orders pairs by their Int second value, largest first.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

class PairSecondComparator<T : Pair<*, Int>> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return o2.second.compareTo(o1.second)
    }
}
