/*
 * Runs HeapAnalyzeReceiver.handleAnalysisIntent for the wrapped intent when executed as a
 * Runnable.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.Intent

class ReceiverIntentTask(private val intent: Intent) : Runnable {

    override fun run() {
        HeapAnalyzeReceiver.handleAnalysisIntent(intent)
    }
}
