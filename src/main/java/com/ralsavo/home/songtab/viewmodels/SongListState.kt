package com.ralsavo.home.songtab.viewmodels

import com.ralsavo.component.backend.model.common.ItemBrief
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.backend.model.common.SongData as SongInfo

/** A song list as its screen shows it: the songs, and whether the last load worked and more can follow. */
class SongListState(val songs: List<SongData>, val noMoreData: Boolean, val loadSuccess: Boolean = true)

/** The backend's song items as list songs; items without an id are dropped. */
fun List<ItemBrief>.toSongData(): List<SongData> = mapNotNull { item ->
    val id = item.itemId ?: return@mapNotNull null
    SongData(SongInfo(id, item.itemType ?: SongType.NONE, item.title, item.singerName, item.coverImage, item.mixVocalUrl))
}
