/*
 * Sorts FilteredHeapInstance items by retainedSize descending, so the largest retained size comes
 * first; other types throw ClassCastException.
 */
package sg.bigo.apm.hprof

import sg.bigo.apm.hprof.stat.FilteredHeapInstance

class RetainedSizeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as FilteredHeapInstance
        o2 as FilteredHeapInstance
        return compareValues(o2.retainedSize, o1.retainedSize)
    }

}
