package sg.bigo.apm.hprof

/**
 * Every id is resolved against the one graph given at construction.
 */
internal class HeapObjectFinder(private val sharkGraph: shark.d) : (Long) -> shark.e {
    override fun invoke(objectId: Long): shark.e {
        return sharkGraph.y(objectId)
    }
}
