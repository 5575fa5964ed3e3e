/*
 * A stateless equality predicate that compares two values with Kotlin's structural equals, so two
 * nulls count as equal.
 */
package sg.bigo.arch.mvvm

internal object DistinctUntilChangedEquality : (Any?, Any?) -> Boolean {
    override fun invoke(p1: Any?, p2: Any?): Boolean = p1 == p2
}
