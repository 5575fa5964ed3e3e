/*
 * Orders threads by name, casting each argument to Thread before comparing.
 */
package sg.bigo.apm.plugins.memoryinfo.data

class ThreadNameComparator<T> : Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues((o1 as Thread).name, (o2 as Thread).name)
    }
}
