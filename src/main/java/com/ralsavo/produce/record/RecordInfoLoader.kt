package com.ralsavo.produce.record

import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.http.metrics.HttpCallTracker
import com.ralsavo.produce.common.LoadState
import com.ralsavo.produce.proto.GetAppItemDetailData
import com.ralsavo.produce.proto.PCS_GetAppItemDetailRes
import com.ralsavo.produce.proto.ProduceSong
import com.ralsavo.util.SLog
import sg.bigo.httplogin.result.Result2

/**
 * Fetches the item detail for the song being recorded and posts the
 * combined [ProduceSong]; when the request fails or returns no detail,
 * a song without detail is posted and the load state is set to
 * [LoadState.PREPARE_FAIL].
 */
internal suspend fun AudioRecordViewModel.loadRecordInfo(
    itemId: Long,
    realItemType: SongType,
    title: String?,
    singerName: String?
) {
    val task = HttpCallTracker.create("detail")
    // Started before the request so the task spans the call; each branch below finishes it with
    // its own success flag.
    task.attachListener()
    val result = produceRepository.getAppItemDetail(itemId, realItemType, task.tag)
    SLog.warn("AudioRecordVM", "getAppItemDetail result = [$result]")
    val song = when (result) {
        is Result2.Success<*> -> {
            task.reportResult(true)
            // A successful response with null detail still finishes the task as success but yields
            // no song, which leads to PREPARE_FAIL below.
            val resData = (result.data as PCS_GetAppItemDetailRes)
                .data as GetAppItemDetailData?
            if (resData != null) ProduceSong(itemId, realItemType, title, singerName, resData)
            else null
        }
        else -> {
            task.reportResult(false)
            null
        }
    }
    // A song is always posted, so item id, title and singer stay available even without detail.
    recordInfo.postValue(
        song ?: ProduceSong(itemId, realItemType, title, singerName, null)
    )
    if (song == null) updateLoadState(LoadState.PREPARE_FAIL)
}
