package com.ralsavo.produce.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.proto.profile.MySongListItem
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.produce.detail.model.DetailInfoWithState
import com.ralsavo.songplay.SongCallback
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.stat.DetailStat
import kotlinx.coroutines.launch

/**
 * The duet detail screen's state: the duet's detail ([detailInfo], loaded by [loadDetail]), its player state (the
 * detail is handed on again through [detailState] whenever [SongPlayer] changes it), the author's other songs
 * ([userSongs]) and the outcome of deleting the duet ([deleteResult]).
 */
class AudioDetailViewModel : ViewModel() {
    val detailInfo = MutableLiveData<DetailInfoWithState>()
    /** Whether the last load found the duet (false: failed or missing). */
    val detailLoaded = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()
    val userSongs = MutableLiveData<List<MySongListItem>>()
    /** 2 once a detail is loaded (the author's songs load then). */
    val loadState: LiveData<Int> = MutableLiveData()
    private val state = MutableLiveData<DetailInfoWithState>()
    private val action = MutableLiveData<Int>()
    private var duetId = 0L

    private val playerCallback = object : SongCallback() {
        override fun onStateChange(res: LocalResource, state: Int) = update(res, state)
        override fun onPlay(res: LocalResource) = update(res, 3)
        override fun onStop(res: LocalResource) = update(res, 5)
        override fun onFinish(res: LocalResource) = update(res, 5)
        override fun onError(res: LocalResource, what: Int, throwable: Throwable?) = update(res, 6)
        override fun onMediaInfoChanged(res: LocalResource, mediaInfo: Int) {
            val info = detailInfo.value ?: return
            if (res.storageIdValue != info.duetInfo.duetId || mediaInfo !in 1..2) return
            info.loadingState = mediaInfo
            this@AudioDetailViewModel.state.value = info
        }
    }

    init {
        SongPlayer.addListener(playerCallback)
    }

    private fun update(res: LocalResource, status: Int) {
        val info = detailInfo.value ?: return
        if (res.storageIdValue != info.duetInfo.duetId) return
        info.status = status
        state.value = info
    }

    fun detailInfo(): LiveData<DetailInfoWithState> = detailInfo
    fun detailLiveData(): LiveData<DetailInfoWithState> = detailInfo
    fun extraLiveData(): LiveData<Boolean> = detailLoaded
    fun detailState(): LiveData<DetailInfoWithState> = state
    /** The play actions taken on the duet (1 play, 2 pause, 3 resume). */
    fun playAction(): LiveData<Int> = action
    fun deleteResult(): LiveData<Boolean> = deleteResult

    fun loadDetail(duetId: Long) {
        this.duetId = duetId
        viewModelScope.launch {
            getDuetDetailInfo(duetId)
            val duet = detailInfo.value?.duetInfo?.takeIf { detailLoaded.value == true } ?: return@launch
            // the duet's counts as the shared store's start, which a flower sent here adds to (as the moment list's do)
            ShareDataBridge.updateDuetFlowers(mapOf(duetId to (duet.recvFlowers ?: 0)), ShareDataBridge.duetCountLive.value ?: 0)
            (loadState as MutableLiveData).value = 2
        }
    }

    fun refresh() = loadDetail(duetId)

    /** The play button: plays the duet, pauses it while it plays, resumes it once paused. */
    fun reload(info: DetailInfoWithState) {
        when {
            !isPlayerPrepared() -> preparePlayer(info)
            SongPlayer.playState() == 3 -> { SongPlayer.pause(); action.value = 2 }
            SongPlayer.playState() == 4 -> { SongPlayer.resume(); action.value = 3 }
            else -> preparePlayer(info)
        }
    }

    /** A duet the author deleted, or the backend refused or hides (visible status 1 refused, 2 deleted, 3 private). */
    fun isAbnormal() = detailLoaded.value == false || (detailInfo.value?.duetInfo?.visibleStatus ?: 0) in 1..3

    fun isDeleted() = deleteResult.value == true || detailInfo.value?.duetInfo?.visibleStatus == 2

    fun isPlayerPrepared() = SongPlayer.currentSong()?.storageIdValue == duetId && SongPlayer.playState() != 0

    fun preparePlayer(info: DetailInfoWithState) {
        val duet = info.duetInfo
        val id = duet.duetId ?: return
        if (isAbnormal()) return
        val res = DuetResource(id)
        duet.duetUrl?.let { ResourceRepository.download(res, it) }
        info.status = 1
        state.value = info
        SongPlayer.play(res, SOURCE_DETAIL, duet.resourceItem?.itemId, duet.lyricUrl)
        action.value = 1
    }

    fun reportAction(action: Int) = DetailStat.reportAction(action, duetId)

    fun reportClick(action: Int) = DetailStat.reportAction(action, duetId)

    fun deletePost(duetId: Long) {
        viewModelScope.launch { deleteMyDuet(duetId) }
    }

    fun clearUserSongs() {
        userSongs.value = emptyList()
    }

    fun loadUserSongs(uid: Long, postId: Long) {
        viewModelScope.launch { getUserSongs(uid, postId) }
    }

    /** Puts each changed song in place of the one with its id. */
    fun updateUserSongs(list: List<MySongListItem>) {
        var songs = userSongs.value ?: return
        list.forEach { changed ->
            val same = AudioDetailViewModelNotifyUserSongsChangedSame(changed)
            val replace = AudioDetailViewModelNotifyUserSongsChangedReplace(changed)
            songs = songs.map { if (same(it)) replace(it) else it }
        }
        userSongs.value = songs
    }

    override fun onCleared() {
        SongPlayer.removeListener(playerCallback)
    }

    companion object {
        /** The detail screen as the source of a play (the player's media info). */
        const val SOURCE_DETAIL = 15
    }
}
