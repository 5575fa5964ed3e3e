/*
 * Runs actions on the main thread, immediately when already there and otherwise through a
 * main-looper Handler created on first use.
 */
package sg.bigo.arch.base

import android.os.Handler
import android.os.Looper

private val uiHandlerLazy = lazy { Handler(Looper.getMainLooper()) }

private val uiHandler get() = uiHandlerLazy.value

fun runOnUiThread(action: () -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        action.invoke()
    } else {
        uiHandler.post(InvokeRunnable(action))
    }
}

/**
 * Always posts, even when called on the main thread.
 */
fun runDelayed(delayMillis: Long, action: () -> Unit) {
    uiHandler.postDelayed(InvokeRunnable(action), delayMillis)
}
