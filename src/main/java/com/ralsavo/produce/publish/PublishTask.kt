package com.ralsavo.produce.publish

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.uploader.api.FileUploaderHolder
import com.ralsavo.component.uploader.api.UpdateResult
import com.ralsavo.component.uploader.api.UploadCallbackAdapter
import com.ralsavo.produce.proto.PCS_PublishDuetRes
import com.ralsavo.produce.proto.PublishDuetReq
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import java.io.File

/**
 * What a take is published as: the version [type] of item [id], its audio file [audioPath] ([videoPath] for a take
 * with a video, else null) and effects; [notify] asks the backend to tell the user's followers.
 */
class PublishParams(
    val type: SongType,
    val id: Long,
    val videoPath: String?,
    val audioPath: String,
    val notify: Boolean,
    val remix: Int = 0,
    val equalizer: Int = 0,
    val voiceChanger: Int = 0,
    val activityId: Long = 0
)

/** Publishes a take: its file is uploaded through the app's uploader, then the duet is published with the file's url. */
class PublishTask(private val params: PublishParams) {
    interface Callback {
        fun onProgress(percent: Int)
        fun onPublished(duetId: Long)
        fun onFail(code: Int)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun start() {
        val uploadId = "publish_${params.id}_${System.currentTimeMillis()}"
        FileUploaderHolder.upload(uploadId, File(params.audioPath), object : UploadCallbackAdapter() {
            override fun onProgress(uploadId: String, progress: Int) {
                callback?.onProgress(progress)
            }

            override fun onSuccess(uploadId: String, result: UpdateResult) {
                super.onSuccess(uploadId, result)
                val url = result.url ?: return fail(10003)
                publish(url)
            }

            override fun onError(uploadId: String, serial: Int, e: Exception?) {
                super.onError(uploadId, serial, e)
                fail(serial)
            }
        })
    }

    private fun publish(url: String) {
        val req = PublishDuetReq(params.id, params.type, url, params.notify, params.remix, params.equalizer, params.voiceChanger, params.activityId)
        httpClientProto.doBigoRequest(req, object : HttpCallback<PCS_PublishDuetRes>() {
            override fun onSuccess3(result: PCS_PublishDuetRes) {
                val duetId = result.data?.duetId
                if (result.resCode == 0 && duetId != null) callback?.onPublished(duetId) else fail(result.resCode)
            }

            override fun onError(errorCode: Int, exception: Throwable?) = fail(errorCode)
        }, null)
    }

    private fun fail(code: Int) {
        callback?.onFail(code)
    }
}
