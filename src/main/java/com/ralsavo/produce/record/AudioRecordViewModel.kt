package com.ralsavo.produce.record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.produce.common.LoadState
import com.ralsavo.produce.proto.ProduceSong
import com.ralsavo.produce.proto.RecordItemDetail
import com.ralsavo.produce.record.recorder.RecordContext
import com.ralsavo.produce.repository.ProduceRepository
import kotlinx.coroutines.launch

/**
 * The record screen's state, shared by the screen, its lyric pages and its settings panel: the song's record info,
 * the type being sung, the page's resources, and the take's settings (voice volume, sound-back, remix).
 */
class AudioRecordViewModel : ViewModel() {
    val produceRepository = ProduceRepository()
    /** The recorder of the screen, which the pages start through this model. */
    internal var recorder: RecordContext? = null

    val recordInfo = MutableLiveData<ProduceSong>()
    val loadState = MutableLiveData(LoadState.NOT_START)
    val loading = MutableLiveData<Boolean>()
    val originalVoiceOn = MutableLiveData(false)
    val guideTipVisible = MutableLiveData<Boolean>()
    val singStartTime = MutableLiveData<Int>()
    val headsetTipVisible = MutableLiveData<Boolean>()
    val needPermission = MutableLiveData<Boolean>()
    val reloadEvent = MutableLiveData<Boolean>()
    val lyricPage = MutableLiveData<PlaybackCallback>()
    val guideEnabled = MutableLiveData<Boolean>()
    /** The type the screen shows now. */
    val songType = MutableLiveData(SongType.NONE)
    /** The accompaniment and guide vocal to mix the finished take with. */
    val mixResources = MutableLiveData<Pair<Resource?, Resource?>>()
    val progress = MutableLiveData<Int>()
    val volume = MutableLiveData(100)
    val remixType = MutableLiveData(0)
    val soundBackEnabled = MutableLiveData(HeadsetFeedbackEnableDefault())
    private val autoStart = MutableLiveData(SongType.NONE)
    private val ready = MutableLiveData(false)
    /** The resources of each type's page once fetched: accompaniment (null without music) and guide vocal. */
    private val resources = HashMap<SongType, Pair<Resource?, Resource?>>()

    fun songType(): LiveData<SongType> = songType

    /** The type the user chose (or the caller asked to sing again): its page starts by itself once loaded. */
    fun selectSongType(type: SongType) {
        autoStart.value = type
    }

    /** The type shown now; NONE only drops a pending start by itself. */
    fun updateSongType(type: SongType) {
        if (type == SongType.NONE) autoStart.value = SongType.NONE else songType.value = type
    }

    fun needAutoStart(): LiveData<SongType> = autoStart

    /** True once a take is under way, until the page is reset. */
    fun isReady(): LiveData<Boolean> = ready

    fun getRecordInfo(itemId: Long, type: SongType, title: String?, singer: String?) {
        updateLoadState(LoadState.LOADING)
        viewModelScope.launch { loadRecordInfo(itemId, type, title, singer) }
    }

    fun updateLoadState(state: LoadState) {
        loadState.value = state
    }

    /** The version of the song shown now. */
    fun currentDetail(): RecordItemDetail? = recordInfo.value?.details()?.firstOrNull { it.itemType == songType.value }

    fun hasClimaxItem() = recordInfo.value?.relatedItems?.climaxItem != null

    fun hasWithoutMusicItem() = recordInfo.value?.relatedItems?.withoutMusicItem != null

    fun canGuideToClimax() = hasClimaxItem()

    fun hasMultiTypes() = (recordInfo.value?.details()?.size ?: 0) > 1

    fun toggleOriginalVoice() {
        originalVoiceOn.value = originalVoiceOn.value != true
    }

    fun selectRemix(type: Int) {
        remixType.value = type
    }

    /** The page of [type] has its resources: the recorder sings over them. */
    internal fun onResourcesReady(type: SongType, accompaniment: Resource?, guide: Resource?) {
        resources[type] = accompaniment to guide
    }

    internal fun resourcesOf(type: SongType) = resources[type]

    fun onRecordStart() {
        ready.value = true
        recorder?.toggleRecord()
    }

    /** The first take without music: the page counts down first, then [onWithoutMusicReady] starts it. */
    fun startFirstRecord() {
        ready.value = true
    }

    /** The page without music has what it needs: the screen's controls may show. */
    fun onWithoutMusicReady() {
        loading.value = false
    }

    fun reset() {
        ready.value = false
    }

    /** The take is over: it is mixed with [detail]'s accompaniment and guide vocal, then published. */
    fun onRecordFinish(detail: RecordItemDetail, climaxItemId: Long, withoutMusicItemId: Long) {
        finished = Triple(detail, climaxItemId, withoutMusicItemId)
        val (accompaniment, guide) = resources[detail.itemType] ?: (null to null)
        mixResources.value = accompaniment to guide
    }

    /** The finished take's version, with the ids of the song's climax and without-music versions. */
    internal var finished: Triple<RecordItemDetail, Long, Long>? = null
        private set

    override fun onCleared() {
        recorder = null
    }
}
