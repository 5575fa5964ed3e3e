package com.ralsavo.produce.publish

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsavo.component.backend.model.song.SongType
import java.io.File

/** The take the publish screen publishes: which song and version it sings, and the effects picked for it. */
class PublishViewModel : ViewModel() {
    /** The song of the take: its id and version, and the part of it sung (ms). */
    class ProduceSongData(val songId: Long, val singType: SongType, val startTime: Int, val endTime: Int)

    val produceSongData = MutableLiveData<ProduceSongData>()
    private val songId = MutableLiveData<Long>()
    val equalizer = MutableLiveData(0)
    val remix = MutableLiveData(0)
    val voiceChanger = MutableLiveData(0)
    lateinit var take: File
        private set

    /** Reads the take's song from the screen's [intent] ([AudioPublishActivity.showActivity]). */
    fun init(intent: Intent, take: File) {
        this.take = take
        val id = intent.getLongExtra("item_id", 0L)
        val type = SongType.values().getOrElse(intent.getIntExtra("item_type", 0)) { SongType.NONE }
        songId.value = id
        produceSongData.value = ProduceSongData(id, type, intent.getIntExtra("verse_start", 0), 0)
    }

    fun getSongData(): LiveData<ProduceSongData> = produceSongData

    fun getSongIdData(): LiveData<Long> = songId

    fun setEqualizer(id: Int) {
        equalizer.value = id
    }

    fun setRemix(id: Int) {
        remix.value = id
    }

    fun setVoiceChanger(id: Int) {
        voiceChanger.value = id
    }
}
