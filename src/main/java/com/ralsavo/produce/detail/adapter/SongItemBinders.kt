package com.ralsavo.produce.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.component.backend.model.common.DuetListItem
import com.ralsavo.component.backend.proto.profile.MySongListItem
import com.ralsavo.produce.R
import sg.bigo.mobile.android.aab.res.ResourceUtils
import sg.bigo.mobile.android.srouter.api.SRouter

/** The hot song list's header: how many songs it holds. */
data class SongItem(val count: Int)

class SongItemViewHolder(val text: TextView, internal val owner: FragmentActivity?) : RecyclerView.ViewHolder(text)

/** Opens the detail of the duet [duetId] ([from] 4: another duet's detail). */
private fun openDetail(holder: RecyclerView.ViewHolder, duetId: Long?) {
    duetId ?: return
    SRouter.getInstance().route("/produce/audioDetail").putLongExtra("duet_id", duetId).putIntExtra("from", 4).start(holder.itemView.context)
}

/**
 * A row of the detail's song lists: the hot list's header ([SongItem]), or one of the author's other songs
 * ([MySongListItem], whose tap opens its detail).
 */
class SongItemBinder<T : Any>(private val owner: FragmentActivity? = null) : ItemViewBinder<T, SongItemViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = SongItemViewHolder(TextView(parent.context), owner)

    override fun onBindViewHolder(holder: SongItemViewHolder, item: T) {
        when (item) {
            is SongItem -> holder.text.text = ResourceUtils.getString(R.string.produce_detail_hot_songs, item.count)
            is MySongListItem -> {
                holder.text.text = item.title
                holder.itemView.setOnClickListener { openDetail(holder, item.duetId) }
            }
        }
    }

}

/** A duet of the hot list: its song and singer; a tap opens its detail. */
class DuetSongBinder(private val activity: FragmentActivity) : ItemViewBinder<DuetListItem, SongItemViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = SongItemViewHolder(TextView(parent.context), activity)

    override fun onBindViewHolder(holder: SongItemViewHolder, item: DuetListItem) {
        holder.text.text = "${item.songName} \u2014 ${item.nickName}"
        holder.itemView.setOnClickListener { openDetail(holder, item.duetId) }
    }
}
