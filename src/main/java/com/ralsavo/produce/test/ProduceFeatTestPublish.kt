/*
 * Loads resources 50 and 51 through ResourceLoader and keeps the File from each successful result.
 * When both files are present, it builds PublishParams with SongType.ORIGINAL, a freshly generated
 * id, the first file's path as the video path, the second as the audio path, and true. It then
 * starts a PublishTask that reports through PublishLogCallback.
 */
package com.ralsavo.produce.test

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.ResourceLoader
import com.ralsavo.component.resource.api.request.ResourceIdRequest
import com.ralsavo.component.uploader.util.UploaderUtils
import com.ralsavo.produce.publish.PublishParams
import com.ralsavo.produce.publish.PublishTask
import kotlinx.coroutines.CoroutineScope
import java.io.File

suspend fun CoroutineScope.testPublish() {
    val resourceLoader = ResourceLoader
    // Any result other than Success gives null. A Success whose data is not a File throws
    // ClassCastException at the cast.
    val resVideo = when (val apiResult = resourceLoader.load(ResourceIdRequest(50L))) {
        is ApiResult.Success -> {
            apiResult.data as File?
        }
        else -> null
    }
    val resourceLoader1 = ResourceLoader
    val resAudio = when (val apiResult = resourceLoader1.load(ResourceIdRequest(51L))) {
        is ApiResult.Success -> {
            apiResult.data as File?
        }
        else -> null
    }
    // If either load gave no file, nothing is published and the function returns without any
    // signal.
    if (resVideo != null && resAudio != null) {
        val videoPath = resVideo.absolutePath
        val audioPath = resAudio.absolutePath
        val PublishParams = PublishParams(SongType.ORIGINAL, UploaderUtils.generateId(), videoPath, audioPath, true)
        with(PublishTask(PublishParams)) {
            setCallback(PublishLogCallback())
            start()
        }
    }
}
