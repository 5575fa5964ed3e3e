/*
 * Replaces in place each element matching the predicate and returns how many were replaced.
 */
package sg.bigo.arch.base

fun <T> MutableList<T>.replaceIf(predicate: (T) -> Boolean, replace: (T) -> T): Int {
    var count = 0
    forEachIndexed { index, t ->
        if (predicate.invoke(t)) {
            this[index] = replace.invoke(t)
            count++
        }
    }
    return count
}
