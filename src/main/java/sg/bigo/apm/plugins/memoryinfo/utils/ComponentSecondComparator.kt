/*
 * Orders pairs by their Int second component, largest first.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

class ComponentSecondComparator<T : Pair<*, Int>> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return o2.component2().compareTo(o1.component2())
    }
}
