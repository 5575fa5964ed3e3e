/*
 * A WorkManager worker that runs one client-info report per scheduled period.
 */
package com.ralsavo.component.stat

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralsavo.util.SLog
import kotlinx.coroutines.runBlocking

class UploadClientInfoWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * 任务逻辑
     */
    override fun doWork(): Result {
        SLog.logDebug("ClientInfoReporter", "doWork() called ts:" + System.currentTimeMillis())
        // runBlocking holds this background thread until the report ends; a finished report,
        // skipped or not, returns success, so WorkManager schedules no retry.
        runBlocking { ClientInfoReporter.reportClientInfo() }
        return Result.success()
    }
}
