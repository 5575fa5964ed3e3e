/*
 * Starts file uploads and fans their progress and outcome out to listeners. upload records stats
 * and registers the optional per-id callback. A background coroutine then gets a config from
 * UploadConfigHelper, reports progress 1 and 3, and calls startUpload, which posts a multipart
 * form through OkHttp. Body-write progress and the final result come back through notifyProgress,
 * notifyFailure and notifySuccess. These post notifier runnables to the main thread, and the
 * runnables set dispatching and iterating while they walk the listener lists.
 */
package com.ralsavo.component.uploader.impl

import com.ralsavo.component.http.httpClientUpload
import com.ralsavo.component.uploader.api.IFileUploader
import com.ralsavo.component.uploader.api.UpdateResult
import com.ralsavo.component.uploader.api.UploadCallbackAdapter
import com.ralsavo.component.uploader.api.UploadListener
import com.ralsavo.stat.DownloadUploadStat
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import sg.bigo.common.ThreadUtils
import sg.bigo.kt.coroutine.AppDispatchers

internal class FileUploaderImpl : IFileUploader {

    constructor()

    override fun upload(
        uploadId: String,
        file: File,
        callback: UploadCallbackAdapter?
    ) {
        // A null callback skips registration. A non-null callback that is not an UploadListener
        // throws ClassCastException here.
        var listener = callback as UploadListener?
        listener?.let {
            var uploadIdListeners = listenersByUploadId.get(uploadId)
            if (uploadIdListeners == null) {
                uploadIdListeners = mutableListOf<UploadListener>()
                listenersByUploadId.put(uploadId, uploadIdListeners)
            }
            if (iterating) {
                // 遍历中时复制一份新的列表，并刷新到Map中。
                uploadIdListeners = uploadIdListeners.toMutableList()
                listenersByUploadId.put(uploadId, uploadIdListeners)
            }
            // While a notifier loop is running, the listener goes into the fresh copy, so it is
            // first called on the next notification for this id.
            uploadIdListeners.add(it)
        }

        DownloadUploadStat.let {
            // The stat key comes from the upload id. The same key is used by notifyFailure and
            // notifySuccess and is sent as the stat_id header.
            val statId = DownloadUploadStat.uploadIdKey(uploadId)
            DownloadUploadStat.markOpStart2(statId)
            DownloadUploadStat.markExtra2(statId,
                "file_size"
                    to
                    file.length()
            )
            DownloadUploadStat.getStat(statId)?.opType?.setValue("upload")
        }

        // Each call creates a new scope, and the launched Job is not kept.
        CoroutineScope(AppDispatchers.background()).launch {
            val uploadConfig = try {
                uploadSession.getToken()
            } catch (e: Exception) {
                // A thrown exception and an invalid config both report resCode 111 and end the
                // coroutine before any upload request is made.
                notifyFailure(uploadId, 111, Exception("uploadForToken exception:$e"))
                return@launch
            }
            if (!uploadConfig.isValid()) {
                val message = "uploadForToken exception:uploadConfig invalid"
                notifyFailure(uploadId, 111, Exception(message))
                return@launch
            }
            // These two fixed steps follow a valid config. Later values come from
            // ProgressForwarder while the body is written.
            notifyProgress(uploadId, 1)
            notifyProgress(uploadId, 3)
            startUpload(uploadId, uploadConfig.uploadUrl, uploadConfig.token, file)
        }
    }

    override fun removeListener(
        uploadId: String,
        listener: UploadListener?
    ) {
        if (listener == null) {
            return
        }
        var uploadIdListeners = listenersByUploadId.get(uploadId)
        // Only an existing list is copied, because an id with no list has nothing to remove.
        if (iterating && uploadIdListeners != null) {
            // 遍历中时复制一份新的列表，并刷新到Map中。
            uploadIdListeners = uploadIdListeners.toMutableList()
            listenersByUploadId.put(uploadId, uploadIdListeners)
        }
        uploadIdListeners?.let {
            it.remove(listener)
        }
    }

    /**
     * 所有监听listeners的所有属性set请在主线程
     */
    internal var listeners: MutableList<UploadListener> = mutableListOf()
    /**
     * Set by the notifier runnables while they walk a per-id list. upload and removeListener read
     * it to decide whether to copy the list first.
     */
    @Volatile
    internal var iterating = false
    /**
     * Set while a notifier walks the global list. init reads it before adding the default
     * listener.
     */
    @Volatile
    internal var dispatching = false

    /**
     * Per-upload listeners keyed by upload id. upload creates an id's list on the first
     * registration.
     */
    internal val listenersByUploadId = mutableMapOf<String, MutableList<UploadListener>>()
    /**
     * Holds the cached upload config, shared by every upload made through this instance.
     */
    private val uploadSession: UploadConfigHelper = UploadConfigHelper()

    init {
        val defaultListener = DefaultUploadListener()
        if (dispatching) {
            listeners = listeners.toMutableList()
        }
        listeners.add(defaultListener)
    }

    private fun startUpload(uploadId: String, url: String?, authToken: String?, file: File?) {
        // The token never appears in the message: a present token prints as *** and an absent one
        // prints as null.
        if (uploadId == null || url == null || authToken == null || file == null) {
            notifyFailure(uploadId, 10003,
                IllegalArgumentException("argment invalid." +
                    "uploadId:" + uploadId + ", " +
                    "url:" + url + ", " +
                    "token:" + authToken?.let { "***" } + ", " +
                    "file:" + file)
            )
            return
        }

        val uploadFile = file

        // Authorization作为表单字段随文件一起提交
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addPart(MultipartBody.Part.createFormData("Authorization", null, RequestBody.create(null, authToken)))
            .addFormDataPart(
                "file",
                uploadFile.name,
                FileRequestBody(
                    uploadFile,
                    ProgressForwarder(this, file, uploadId)
                )
            )
            .build()

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .header("stat_id", DownloadUploadStat.uploadIdKey(uploadId))
            .build()

        // enqueue returns at once. The result arrives in UploadCallback, which ends in
        // notifySuccess or notifyFailure.
        httpClientUpload.newCall(request).enqueue(
            UploadCallback(file, this, uploadFile, uploadId)
        )

    }

    internal fun notifyProgress(uploadId: String, progress: Int) {
        // All listener calls are posted to the main thread, so the notifier flags are only set
        // there.
        ThreadUtils.runOnMainThread(ProgressNotifier(this, uploadId, progress))
    }

    internal fun notifyFailure(uploadId: String, resCode: Int, e: Exception) {
        DownloadUploadStat.let {
            val statId = DownloadUploadStat.uploadIdKey(uploadId)
            // The stat is marked on the caller's thread before the listener dispatch is posted.
            DownloadUploadStat.markOpFail2(statId, e)
        }

        ThreadUtils.runOnMainThread(FailureNotifier(this, uploadId, resCode, e))
    }

    internal fun notifySuccess(uploadId: String, result: UpdateResult) {
        DownloadUploadStat.let {
            val statId = DownloadUploadStat.uploadIdKey(uploadId)
            DownloadUploadStat.markOpSuccess2(statId)
        }
        ThreadUtils.runOnMainThread(ListenerNotifier(this, uploadId, result))
    }

    companion object {
        internal const val TAG = "FileUploaderImpl"
    }
}
