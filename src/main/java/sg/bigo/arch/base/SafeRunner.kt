package sg.bigo.arch.base

import android.util.Log

/**
 * Runs a block so that an exception in it is logged instead of crashing the caller.
 */
object SafeRunner {

    fun runSafely(action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            Log.w("SafeRunner", "runSafely: block failed", e)
        }
    }
}
