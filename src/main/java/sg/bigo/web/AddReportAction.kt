/*
 * A function object that registers one WebViewListener in WebViewReporter's shared list, under
 * that list's lock, and skips a listener already present by equals.
 */
package sg.bigo.web

import kotlin.concurrent.withLock

private class AddReportAction constructor(private val callback: WebViewListener) : () -> Unit {
    override fun invoke() {
        WebViewReporter.lock.withLock {
            // check duplicate here
            if (!WebViewReporter.listeners.contains(callback)) {
                WebViewReporter.listeners.add(callback)
            }
        }
    }

}
