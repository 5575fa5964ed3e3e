/*
 * Shows up to four of the current duet poster's other songs in a two-column staggered grid and
 * keeps them up to date. When loadState becomes 2, the component clears the view model's song list
 * and asks for a new one. Each emission of userSongs then sets visibility, the adapter list,
 * exposure stats and the header text. Play-count and flower-count maps from ShareDataBridge are
 * matched to songs by duetId. Only the changed copies go back through updateUserSongs, which feeds
 * the userSongs observer again.
 */
package com.ralsavo.produce.detail.component

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ralsavo.component.backend.proto.profile.MySongListItem
import com.ralsavo.component.share.ShareDataBridge
import com.ralsavo.produce.R
import com.ralsavo.produce.databinding.UserSongBinding
import com.ralsavo.produce.detail.adapter.SongItemBinder
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.stat.ProduceDetailStat
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.arch.mvvm.ViewComponent
import sg.bigo.arch.mvvm.observe
import sg.bigo.arch.mvvm.observeAlive
import sg.bigo.arch.mvvm.viewModels
import sg.bigo.mobile.android.aab.res.ResourceUtils

class UserSongComp(
    private val activity: FragmentActivity,
    val binding: UserSongBinding,
) : ViewComponent(activity) {
    internal val viewModel: AudioDetailViewModel by viewModels()
    private val diffCallback = SongDiffCallback()
    /**
     * Built on first access, which is either in the userSongs observer or at the binder
     * registration at the end of onCreate.
     */
    private val songAdapter: MultiTypeListAdapter<Any> by lazy {
        MultiTypeListAdapter<Any>(diffCallback)
    }

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        viewModel.loadState.observe(activity) {
            // State 2: reload the author's other songs for the current detail
            if (it == 2) {
                viewModel.clearUserSongs()
                viewModel.detailInfo.value?.duetInfo?.let { post ->
                    val ownerUid = post.posterUid
                    val postId = post.duetId
                    // Both ids must be non-null; otherwise nothing is requested after the clear.
                    if (ownerUid != null && postId != null) {
                        viewModel.loadUserSongs(ownerUid, postId)
                    }
                }
            }
        }
        viewModel.userSongs.observe(activity) {
            // The forward link appears only when more songs exist than the grid shows; for
            // example, 5 songs show four items and a visible link.
            binding.tvForward.visibility = if (it.size <= 4) View.GONE else View.VISIBLE
            binding.root.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            // Show at most four songs
            val list = it.subList(0, Math.min(4, it.size))
            songAdapter.submitList(list)
            if (it.isNotEmpty()) {
                // The count reported is the displayed count, capped at four, so 7 songs report 4.
                ProduceDetailStat.setSongCount(list.size)
                ProduceDetailStat.reportUserSongsExposure()
            }
            // The singular string is used only when exactly one song is shown.
            binding.tvMoreSongsTip.text = ResourceUtils.getString(if (list.size == 1) R.string.produce_detail_other_song else R.string.produce_detail_other_songs)
            // Posted so the widths below are read after layout, when they are non-zero.
            binding.tvMoreSongsTip.post {
                // Room for the tip is the tip width minus the link, the link's right-hand drawable
                // and 16dp; at density 2 the margin is 32px.
                val viewModelMute = binding.tvMoreSongsTip.width - binding.tvForward.width -
                    (binding.tvForward.compoundDrawables[2]?.bounds?.width() ?: 0) -
                    16f * binding.tvForward.resources.displayMetrics.density
                // Trims one character at a time until the text fits. The emptiness check stops the
                // loop when the room is zero or negative.
                while (binding.tvMoreSongsTip.paint.measureText(binding.tvMoreSongsTip.text.toString()) > viewModelMute && binding.tvMoreSongsTip.text.isNotEmpty()) {
                    binding.tvMoreSongsTip.text = binding.tvMoreSongsTip.text.substring(0, binding.tvMoreSongsTip.text.length - 1)
                }
            }
        }
        ShareDataBridge.getPlayCountsLive().observeAlive(activity) { playCnt ->
            val updateDeatil = mutableListOf<MySongListItem>()
            viewModel.userSongs.value?.let {
                it.forEach { item ->
                    val playInfo = playCnt[item.duetId]?.toString() ?: return@forEach
                    if (item.playTimes != playInfo) updateDeatil.add(item.copy(playTimes = playInfo))
                }
            }
            if (updateDeatil.isNotEmpty()) {
                viewModel.updateUserSongs(updateDeatil)
            }
        }
        ShareDataBridge.getFlowerCountsLive().observeAlive(activity) { flower ->
            val updateDeatil = mutableListOf<MySongListItem>()
            viewModel.userSongs.value?.let {
                it.forEach { item ->
                    val flowerCount = flower[item.duetId] ?: return@forEach
                    // Only songs whose flower count differs, or is still null, are collected.
                    if (item.flowers == null || item.flowers != flowerCount) {
                        updateDeatil.add(item.copy(flowers = flowerCount))
                    }
                }
            }
            if (updateDeatil.isNotEmpty()) {
                viewModel.updateUserSongs(updateDeatil)
            }
        }
        // The binder must be registered for MySongListItem before the grid can bind those items.
        songAdapter.register(MySongListItem::class.java, SongItemBinder(activity))
        binding.glUserSongs.adapter = songAdapter
        binding.glUserSongs.layoutManager = androidx.recyclerview.widget.StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // The listener is given this component.
        binding.tvForward.setOnClickListener(UserSongForwardClickListener(this))
    }
}
