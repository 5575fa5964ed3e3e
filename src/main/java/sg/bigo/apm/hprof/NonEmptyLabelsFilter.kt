/*
 * Keeps only pairs whose labels set has at least one entry, dropping null or empty sets.
 */
package sg.bigo.apm.hprof

internal object NonEmptyLabelsFilter : (Pair<Long, LinkedHashSet<String>>) -> Boolean {
    override fun invoke(p1: Pair<Long, LinkedHashSet<String>>): Boolean {
        return !p1.second.isNullOrEmpty()
    }
}
