/*
 * Orders (instance, value) pairs by the path stored for each instance, ignoring the second value.
 * Missing or empty paths sort first, then the paths are walked node by node until they first
 * differ.
 */
package sg.bigo.apm.hprof

internal class PathComparator(private val paths: Map<Int, List<Int>>, private val depths: IntArray) : Comparator<Pair<Int, Int>> {
    override fun compare(p0: Pair<Int, Int>, p1: Pair<Int, Int>): Int {
        val (instance0, _) = p0
        val (instance1, _) = p1
        val path0 = paths[instance0].orEmpty()
        val path1 = paths[instance1].orEmpty()
        if (path0.isEmpty()) {
            return if (path1.isEmpty()) 0 else -1
        }
        if (path1.isEmpty()) {
            return 1
        }
        val minIndex = minOf(path0.size - 1, path1.size - 1)
        var i = 0
        while (i <= minIndex) {
            val node0 = path0[i]
            val node1 = path1[i]
            if (node0 == node1) {
                ++i
            } else {
                // At the first differing node, the deeper node (larger depths entry) sorts first;
                // equal depths fall back to node index, e.g. [1, 4] and [1, 7] with depths 2 and 5
                // put the 7 path first.
                val depth0 = depths[node0]
                val depth1 = depths[node1]
                if (depth0 == depth1) {
                    return node0 - node1
                } else {
                    return depth1 - depth0
                }
            }
        }
        // One path is a prefix of the other, so the shorter one sorts first.
        return path0.size - path1.size
    }

}
