/*
 * Appends each instance's stored path to its pair, using an empty list when paths has no entry for
 * that instance.
 */
package sg.bigo.apm.hprof

internal class TopInstancePathsMapper(
    private val paths: Map<Int, List<Int>>
) : (Pair<Int, Int>) -> Triple<Int, Int, List<Int>> {

    override fun invoke(pair: Pair<Int, Int>): Triple<Int, Int, List<Int>> {
        return Triple(pair.first, pair.second, paths.getOrElse(pair.first) { emptyList() })
    }
}
