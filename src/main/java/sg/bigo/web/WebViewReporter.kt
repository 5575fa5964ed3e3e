/*
 * Holds a shared list of WebViewListener objects guarded by one ReentrantLock, and fans WebView
 * events out to them. Every public hook passes a per-listener callback to report, which returns at
 * once. Listeners are then called on a background thread while the lock is held.
 */
package sg.bigo.web

import android.graphics.Bitmap
import android.webkit.WebView
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

object WebViewReporter {

    val lock = ReentrantLock()
    val listeners = arrayListOf<WebViewListener>()

    private fun report(callback: (WebViewListener) -> Unit) {
        // Each call starts its own thread, so events from two calls may reach listeners in either
        // order.
        thread {
            WebViewReporter.lock.withLock {
                WebViewReporter.listeners.forEach { listener ->
                    callback(listener)
                }
            }
        }
    }

    @JvmStatic
    fun onReceivedError(view: WebView, errorCode: Int?, description: String?, failingUrl: String?) = report {

    }

    @JvmStatic
    fun onPageFinished(view: WebView, url: String?) = report {

    }

    @JvmStatic
    fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = report {

    }

    @JvmStatic
    fun shouldOverrideUrlLoading(view: WebView, url: String?) = report {

    }

    @JvmStatic
    fun onDetachedFromWindow(view: WebView) = report {

    }

}
