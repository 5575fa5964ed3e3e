/*
 * Sorts outer pairs whose second element is itself a pair, descending by that inner pair's second
 * value; e.g. an inner value of 5 comes before 3.
 */
package sg.bigo.apm.hprof

class PairValueComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as Pair<*, *>
        val value1 = o1.second as Pair<*, *>
        o2 as Pair<*, *>
        val value2 = o2.second as Pair<*, *>
        return compareValues((value2.second as Number).toInt(), (value1.second as Number).toInt())
    }

}
