/*
 * Global listener that debug-logs download events and throttles progress lines per resource;
 * success and failure drop the resource's stored percent.
 */
package com.ralsavo.component.resource.repo

import com.ralsavo.component.resource.api.Resource
import com.ralsavo.component.resource.api.ResourceListener
import com.ralsavo.util.SLog

private const val TAG = "ResourceRepo"

internal class ProgressLogListener : ResourceListener {

    private val progressMap = mutableMapOf<Resource, Int>()

    override fun onSuccess(res: Resource, reason: Int) {
        SLog.logDebug(TAG, "onSuccess() called  with: res = [$res], reason = [$reason]")
        progressMap.remove(res)
    }

    override fun onProgress(res: Resource, percent: Int): Boolean {
        val lastProgress = progressMap.getOrPut(res) { 0 }
        // Compares with the previous call, not the last logged value: 0 to 5 logs because the last
        // value was 0, 5 to 12 stays quiet (+7), and 12 to 25 logs (+13). Steady steps under 10
        // stay silent.
        if (lastProgress == 0 || lastProgress == 100 || percent - lastProgress >= 10) {
            SLog.logDebug(TAG, "onProgress() called  with: progress = [$percent], res = [$res]")
        }

        progressMap[res] = percent
        return false
    }

    override fun onFail(res: Resource, errCode: Int) {
        SLog.logDebug(TAG, "onFail() called  with: res = [$res], errCode = [$errCode]")
        progressMap.remove(res)
    }
}
