/*
 * When HprofManager finds an existing heap dump, this task queues a HeapAnalyzeService job
 * carrying the clear flag. That job does not analyze the dump: it reports an "analyze disable"
 * failure, resets the analysis counters and deletes the file. It uses the same JOB_ID as normal
 * analysis work.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof

import android.content.Intent

import androidx.core.app.JobIntentService

import sg.bigo.apm.core.AppUtils
import sg.bigo.common.AppContext

internal object ClearHprofTask : Runnable {
    override fun run() {
        HprofManager.findExistingHprof()?.let { hprofPath ->
            if (AppContext.isMainProcess()) {
                try {
                    val analyzeService = AppUtils.getContext()
                    val jobIntent = Intent(analyzeService, HeapAnalyzeService::class.java)
                    jobIntent.putExtra("key_hprof_path", hprofPath)
                    jobIntent.putExtra("key_clear_hprof", true)
                    JobIntentService.enqueueWork(analyzeService, HeapAnalyzeService::class.java, HeapAnalyzeService.JOB_ID, jobIntent)
                } catch (e: Throwable) {
                    AppContext.isMainProcess()
                }
            } else {
                val analyzeService = AppUtils.getContext()
                val jobIntent = Intent(analyzeService, HeapAnalyzeService::class.java).also {
                    it.putExtra("key_hprof_path", hprofPath)
                    it.putExtra("key_clear_hprof", true)
                }
                JobIntentService.enqueueWork(analyzeService, HeapAnalyzeService::class.java, HeapAnalyzeService.JOB_ID, jobIntent)
            }
        }
    }
}
