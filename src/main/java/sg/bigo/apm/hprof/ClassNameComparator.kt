/*
 * Orders heap objects by className ascending; any element that is not a BigoHeapObject throws
 * ClassCastException.
 */
package sg.bigo.apm.hprof

import sg.bigo.apm.hprof.stat.BigoHeapObject

class ClassNameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as BigoHeapObject
        o2 as BigoHeapObject
        return compareValues(o1.className, o2.className)
    }
}
