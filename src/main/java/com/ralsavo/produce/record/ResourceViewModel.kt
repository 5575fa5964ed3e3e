/*
 * Downloads a version's files one after another in a coroutine: the accompaniment (skipped for
 * WITHOUT_MUSIC), the guide vocal and the lyric, each only when its URL is set. Progress rises by
 * an equal share after each file. The first failed fetch stops the run with DONE_FAIL and its
 * error code. On success the lyric JSON is parsed and all three are published together as one
 * Fetched, before DONE_SUCCESS and ready. A new fetch cancels the previous one first.
 */
package com.ralsavo.produce.record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.backend.model.produce.LyricTick
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.resource.api.Resource
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.GuideVocalResource
import com.ralsavo.component.resource.api.local.InstrumentalResource
import com.ralsavo.component.resource.api.local.LyricResource
import com.ralsavo.produce.common.LoadState
import com.ralsavo.produce.proto.RecordItemDetail
import com.ralsavo.util.GsonHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Downloads what one lyric page sings over: its accompaniment (none without music), guide vocal and lyric, with the
 * share done as progress.
 */
class ResourceViewModel : ViewModel() {
    /** What a page needs: [accompaniment] and [guide] are downloaded files, [lyric] is parsed. */
    class Fetched(val accompaniment: Resource?, val guide: Resource?, val lyric: LyricInfo?)

    /**
     * Holds the file being fetched, so cancel can stop it in the repository too.
     */
    val pendingResources: MutableSet<Resource> = LinkedHashSet()
    private val state = MutableLiveData(LoadState.NOT_START)
    private val result = MutableLiveData<Fetched>()
    private val percent = MutableLiveData<Int>()
    private val error = MutableLiveData<Int>()
    private val done = MutableLiveData<Boolean>()
    private var job: Job? = null

    fun fetchState(): LiveData<LoadState> = state
    fun fetchResult(): LiveData<Fetched> = result
    fun progress(): LiveData<Int> = percent
    fun errors(): LiveData<Int> = error
    fun ready(): LiveData<Boolean> = done

    fun fetch(detail: RecordItemDetail) {
        // Without an item id nothing is fetched, and the state stays where it was.
        val id = detail.itemId ?: return
        cancel()
        val wanted = listOfNotNull(
            detail.instrumental?.takeIf { detail.itemType != SongType.WITHOUT_MUSIC }?.let { InstrumentalResource(id) to it },
            detail.mixVocalUrl?.let { GuideVocalResource(id) to it },
            detail.lyricUrl?.let { LyricResource(id) to it }
        )
        state.value = LoadState.LOADING
        percent.value = 0
        job = viewModelScope.launch {
            wanted.forEachIndexed { i, (res, url) ->
                ResourceRepository.download(res, url)
                pendingResources.add(res)
                val fetched = ResourceRepository.fetch(res)
                pendingResources.remove(res)
                if (fetched is ApiResult.Error) {
                    state.value = LoadState.DONE_FAIL
                    error.value = fetched.errorCode
                    return@launch
                }
                // With three files the share goes 33, 66, 100; with one it jumps to 100. With no
                // files the loop is skipped and the percent stays 0.
                percent.value = (i + 1) * 100 / wanted.size
            }
            // A lyric that cannot be read or parsed gives a null lyric rather than a failure.
            val lyric = wanted.firstOrNull { it.first is LyricResource }?.first?.getFile()?.let { file ->
                runCatching { GsonHelper.getGson().fromJson(file.readText(), LyricTick::class.java) }.getOrNull()?.let { LyricInfo(it) }
            }
            result.value = Fetched(wanted.firstOrNull { it.first is InstrumentalResource }?.first,
                wanted.firstOrNull { it.first is GuideVocalResource }?.first, lyric)
            state.value = LoadState.DONE_SUCCESS
            done.value = true
        }
    }

    fun cancel() {
        // Cancelling both the job and the pending downloads stops the loop and the file in flight
        // together.
        job?.cancel()
        pendingResources.forEach { ResourceRepository.cancel(it) }
        pendingResources.clear()
    }
}
