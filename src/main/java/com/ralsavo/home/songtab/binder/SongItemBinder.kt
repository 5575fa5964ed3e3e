package com.ralsavo.home.songtab.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.component.backend.model.song.SongData
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.MixVocalResource
import com.ralsavo.home.R
import com.ralsavo.home.databinding.ItemHomeSongBinding
import com.ralsavo.songplay.SongPlayer
import sg.bigo.arch.adapter.BindingViewHolder
import sg.bigo.mobile.android.aab.res.ResourceUtils
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * A song of a song tab's list: cover, title and singer; play previews the song's mixed vocal through
 * [SongPlayer] (a second tap pauses, a third resumes), sing opens the record screen for it and tells
 * [onSing].
 */
class SongItemBinder(
    private val tabId: Int,
    private val tabName: String,
    private val onSing: (Boolean, SongData) -> Unit
) : ItemViewBinder<SongData, BindingViewHolder<ItemHomeSongBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        BindingViewHolder(ItemHomeSongBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<ItemHomeSongBinding>, item: SongData) {
        val binding = holder.binding
        val info = item.info
        binding.tvSongName.text = info.title
        binding.tvSinger.text = info.singerName
        binding.ivCover.setImageURI(info.coverImage)
        binding.btnPlay.text = ResourceUtils.getString(if (item.state == STATE_PLAYING) R.string.home_str_pause else R.string.home_str_play)
        binding.btnPlay.setOnClickListener { play(item) }
        binding.btnSing.setOnClickListener {
            val url = info.mixVocalUrl
            SRouter.getInstance().route("/produce/audioRecord")
                .putLongExtra("item_id", info.songId)
                .putIntExtra("item_type", info.songType.ordinal)
                .putStringExtra("title", info.title?.toString())
                .putStringExtra("singer_name", info.singerName?.toString())
                .putIntExtra("from_tab_id", tabId)
                .start(it.context)
            onSing(!url.isNullOrEmpty(), item)
        }
    }

    private fun play(item: SongData) {
        val res = MixVocalResource(item.info.songId)
        if (SongPlayer.currentSong() == res) {
            when (SongPlayer.playState()) {
                STATE_PLAYING -> return SongPlayer.pause()
                STATE_PAUSED -> return SongPlayer.resume()
            }
        }
        item.info.mixVocalUrl?.let { ResourceRepository.download(res, it) }
        SongPlayer.play(res, SOURCE_SONG_TAB)
    }

    private companion object {
        /** The song tab as the source of a play (the player's media info). */
        const val SOURCE_SONG_TAB = 1
        /** [SongPlayer.playState] while it plays, and while paused. */
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
    }
}
