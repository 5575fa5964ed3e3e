package sg.bigo.apm.hprof

/**
 * Keeps roots whose z() value is in ids; an empty ids set keeps none.
 */
internal class GcRootIdFilter(private val ids: Set<Long>) : (shark.v) -> Boolean {
    override fun invoke(gcRoot: shark.v): Boolean {
        return gcRoot.z() in ids
    }
}
