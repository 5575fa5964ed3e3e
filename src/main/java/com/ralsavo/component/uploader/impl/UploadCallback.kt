/*
 * Turns the OkHttp result of the upload request into one notifyFailure or notifySuccess call.
 * Cancelled calls report 10001, and transport errors and non-2xx responses report 10002. A 2xx
 * body that does not parse into UpdateResult reports 10003. A parsed result gets the local file's
 * absolute path before success is reported.
 */
package com.ralsavo.component.uploader.impl

import android.os.OperationCanceledException
import com.google.gson.JsonParseException
import com.ralsavo.component.uploader.api.UpdateResult
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.SLog
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import sg.bigo.common.IoUtils

internal class UploadCallback constructor(
        private val file: File,
        private val uploader: FileUploaderImpl,
        uploadFile: File,
        private val uploadId: String)
    : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (call.isCanceled) {
            uploader.notifyFailure(uploadId, 10001, OperationCanceledException("cancel upload"))
        } else {
            uploader.notifyFailure(uploadId, 10002, e)
        }
    }

    @Suppress("DEPRECATION")
    override fun onResponse(call: Call, response: Response) {
        // The body is read once as a string up front so it can be both logged and parsed, since
        // string() consumes it.
        val bodyStr = response.body()?.string()
        SLog.warnFlagged(FileUploaderImpl.TAG,
            "upload result. isCanceled:" + call.isCanceled + ", code:" + response.code() + ", body:" + bodyStr
        )
        // Cancellation is checked before the status code, so a cancelled call reports 10001 even
        // when the response is 2xx.
        if (call.isCanceled) {
            uploader.notifyFailure(uploadId, 10001, OperationCanceledException("cancel upload"))
        } else if (response.isSuccessful) {
            val newResult = bodyStr?.let {
                try {
                    // Gson returns null for an empty body, which falls through to the 10003
                    // failure just like a parse error.
                    GsonHelper.getGson().fromJson(it, UpdateResult::class.java)?.also {
                        it.filePath = file.absolutePath
                    }
                } catch (e: JsonParseException) {
                    null
                }
            }
            if (newResult != null) {
                uploader.notifySuccess(uploadId, newResult)
                // The response is closed here because the early return skips the close at the end.
                IoUtils.close(response)
                return
            }
            uploader.notifyFailure(
                    uploadId,
                    10003,
                    IllegalArgumentException("bodyStr invalid:bodyStr:$bodyStr")
                )
        } else {
            uploader.notifyFailure(uploadId, 10002, IOException("response fail. response:$response"))
        }

        IoUtils.close(response)
    }
}
