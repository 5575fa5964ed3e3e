@file:JvmName("MainThread")

package sg.bigo.kyiv

import android.os.Handler
import android.os.Looper

/**
 * Bound to the main looper, so anything posted here runs on the main thread.
 */
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Runs [function] right away when already on the main thread, otherwise posts it to the main looper.
 */
fun runOnMain(function: () -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        function()
    } else {
        mainHandler.post(function)
    }
}
