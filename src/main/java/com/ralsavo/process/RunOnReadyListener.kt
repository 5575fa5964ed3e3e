/*
 * One-shot listener that unregisters itself before running its task, so each queued task runs
 * once.
 */
package com.ralsavo.process

internal class RunOnReadyListener(private val runnable: Runnable) : ReadyListener {

    override fun onReady() {
        KGlobals.removeListener(this)
        runnable.run()
    }
}
