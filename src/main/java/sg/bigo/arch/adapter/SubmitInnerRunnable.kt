/*
 * Commit callback for submitInner: it runs the caller's callback, then decrements the adapter's
 * count of submissions still pending.
 */
package sg.bigo.arch.adapter

import sg.bigo.log.LogFacade

internal class SubmitInnerRunnable<T : Any>(
    private val owner: MultiTypeListAdapter<T>,
    private val callback: () -> Unit
) : Runnable {
    override fun run() {
        callback.invoke()
        val countActual = owner.submitCount.decrementAndGet()
        LogFacade.debug("MultiTypeListAdapter", "submitInner: submitting count=$countActual")
    }
}
