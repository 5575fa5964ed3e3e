/*
 * Requests a garbage collection, waits 100 ms, then runs pending finalizers; an interrupted wait
 * throws AssertionError instead of returning early.
 */
package sg.bigo.apm.plugins.memoryleak

internal interface GcHelper {

    object GcTrigger : GcHelper {
        @JvmStatic
        fun triggerGc() {
            Runtime.getRuntime().gc()
            try {
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                throw AssertionError()
            }
            System.runFinalization()
        }
    }
}
