/*
 * Refreshes the client address as a periodic WorkManager job, which ClientIpRepoImpl.init
 * schedules and replaces.
 */
package com.ralsavo.component.clientip.impl

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralsavo.component.clientip.api.ClientIpRepoProxy
import com.ralsavo.util.SLog
import kotlinx.coroutines.runBlocking

class ClientIpUpdateWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    override fun doWork(): ListenableWorker.Result {
        SLog.logDebug("ClientIpRepoImpl", "ClientIpUpdateWorker doWork() called ts:${System.currentTimeMillis()}")
        // Blocks the worker thread until fetchIp returns; success is reported whatever the fetch
        // yields.
        runBlocking {
            ClientIpRepoProxy.fetchIp()
        }
        return ListenableWorker.Result.success()
    }
}
