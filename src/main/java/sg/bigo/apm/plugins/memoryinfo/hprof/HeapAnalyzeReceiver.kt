/*
 * Receives the explicit HEAP_ANALYSIS broadcast sent by HeapAnalyzeService and passes the results
 * to HprofController. onReceive only schedules a task through TaskScheduler. handleAnalysisIntent
 * decodes the result code: 1 means a success object serialized to a file whose path is in the
 * intent, and 2 means a failure object carried directly as a Serializable extra.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisFailure
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HeapAnalysisSuccess
import sg.bigo.apm.plugins.memoryinfo.utils.TaskScheduler
import sg.bigo.common.AppContext

class HeapAnalyzeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        TaskScheduler.schedule(ReceiverIntentTask(intent))
    }

    companion object {
        fun handleAnalysisIntent(intent: Intent) {
            if (intent.action == "sg.bigo.apm.hprof.action.HEAP_ANALYSIS") {
                // A missing result code reads as -1 and is ignored, like any code other than 1 or
                // 2.
                when (intent.getIntExtra("key_analysis_result", -1)) {
                    1 -> {
                        val analysis =
                            readAnalysis(intent.getStringExtra("key_heap_analysis_file_path"))
                        analysis?.let {
                            HprofController.onHeapAnalysisSuccess(it)
                        }
                    }
                    2 -> {
                        val failure = intent.getSerializableExtra("key_heap_analysis_failed")
                        if (failure is HeapAnalysisFailure) {
                            HprofController.onHeapAnalysisFailure(failure)
                        }
                    }
                }
            }
        }

        /**
         * Returns null for a null path, a missing file or an empty file. Otherwise it deserializes
         * once and deletes the file whether or not the read or the cast succeeded, so each result
         * file is consumed a single time.
         */
        private fun readAnalysis(filePath: String?): HeapAnalysisSuccess? {
            filePath ?: return null
            val file = File(filePath)
            if (!file.exists() || file.length() == 0L) {
                return null
            }
            var analysis: HeapAnalysisSuccess? = null
            try {
                ObjectInputStream(FileInputStream(file)).use {
                    analysis = it.readObject() as? HeapAnalysisSuccess
                }
            } catch (e: Throwable) {
                AppContext.isMainProcess()
            }
            file.delete()
            return analysis
        }
    }
}
