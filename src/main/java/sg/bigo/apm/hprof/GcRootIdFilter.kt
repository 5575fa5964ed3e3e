package sg.bigo.apm.hprof

/**
 * Keeps roots whose id is in ids; an empty ids set keeps none.
 */
internal class GcRootIdFilter(private val ids: Set<Long>) : (shark.GcRoot) -> Boolean {
    override fun invoke(gcRoot: shark.GcRoot): Boolean {
        return gcRoot.id in ids
    }
}
