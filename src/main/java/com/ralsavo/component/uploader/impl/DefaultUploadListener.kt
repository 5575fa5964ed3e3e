/*
 * Logs every upload's progress, success and failure. It throttles progress lines per upload id by
 * remembering the last value it logged, and it drops that entry once the upload finishes.
 */
package com.ralsavo.component.uploader.impl

import com.ralsavo.component.uploader.api.UpdateResult
import com.ralsavo.component.uploader.api.UploadListener
import com.ralsavo.util.SLog

internal class DefaultUploadListener : UploadListener {
    /**
     * Holds the last progress value that was logged for each upload id. It is written only when a
     * line is printed, so the skip test below compares against the last printed value.
     */
    private val progressMap: MutableMap<String, Int> = mutableMapOf()

    override fun onSuccess(uploadId: String, result: UpdateResult) {
        SLog.logDebug(FileUploaderImpl.TAG, "onSuccess() called  with: uploadId = [" + uploadId + "], result = [" + result + ']'
        )
        progressMap.remove(uploadId)
    }

    override fun onProgress(uploadId: String, i: Int) {
        // Example: after 30 is logged, a report of 35 is skipped because 35-30<10, while 41 is
        // logged and stored. The values 0 and 100 and the first report for an id are always
        // logged.
        if (i != 0 && i != 100 && progressMap.get(uploadId) != null && i - (progressMap[uploadId]?:0) < 10) {
            // 除0和100外，进度变化不足10时不打log
            return
        }
        SLog.logDebug(FileUploaderImpl.TAG,
            "onProgress() called  with: uploadId = [" + uploadId + "], progress = [" + i + ']'
        )
        progressMap.put(uploadId, i)
    }

    override fun onError(uploadId: String, i: Int, e: Exception?) {
        progressMap.remove(uploadId)
        SLog.warnFlagged(FileUploaderImpl.TAG,
            "onFail() called  with: uploadId = [" + uploadId + "], resCode = [" + i + "], exception = [" + e + ']',
                e
            )
    }
}
