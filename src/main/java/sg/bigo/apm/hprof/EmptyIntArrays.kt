package sg.bigo.apm.hprof

object EmptyIntArrays {

    /**
     * A zero-length array has no elements to change, so one instance serves every caller.
     */
    private val EMPTY_INTS: IntArray = IntArray(0)

    /**
     * Shared empty [IntArray] instance.
     */
    fun getEmptyInts(): IntArray = EMPTY_INTS
}
