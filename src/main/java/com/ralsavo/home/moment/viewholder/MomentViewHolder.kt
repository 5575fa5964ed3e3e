/*
 * Binds each MomentItem to a row and wires three taps: play, follow and flower. onBindViewHolder
 * fills the texts and hangs listeners that capture that item, so a recycled row is rewired on
 * every bind. The tab id picks the source constant passed to the player, the relation call and the
 * flower send. The follow and flower work runs in coroutines in the activity's lifecycle scope and
 * writes its results back into the holder's views.
 */
package com.ralsavo.home.moment.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.flower.FlowerManager
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.home.R
import com.ralsavo.home.databinding.ItemMomentBinding
import com.ralsavo.home.stat.MomentStat
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import com.ralsavo.util.CodeMapper
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.arch.result.Result2
import com.ralsavo.util.DuetNotifier
import com.ralsavo.util.FlowerUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

/** A moment's row: who sang which song, its flowers, the relation to its singer, and its play button. */
class MomentViewHolder(internal val binding: ItemMomentBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Set on every bind, so it holds the last item bound to this row, or null before the first
     * bind.
     */
    internal var item: MomentItem? = null

    fun binding() = binding

    fun momentDataWithState() = item
}

/**
 * The rows of a moment tab's list ([tabId]: 1 popular, 2 following): play plays the duet through [SongPlayer]
 * (a second tap pauses, a third resumes) and reports the play; follow follows the singer through [RelationManager],
 * unfollow after [UnFollowConfirmDialog] asked; the flower count sends the duet a flower through [FlowerManager], with
 * the send-flower popup and the flower animation once it went.
 */
class MomentViewHolderBinder(
    private val activity: FragmentActivity,
    private val tabId: Int,
    private val tabName: String,
) : ItemViewBinder<MomentItem, MomentViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        MomentViewHolder(ItemMomentBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: MomentViewHolder, item: MomentItem) {
        holder.item = item
        val moment = item.momentData
        val binding = holder.binding
        binding.tvNickName.text = moment.nickName
        binding.tvSongName.text = moment.songName
        binding.tvFlowerCount.text = moment.flowers.toString()
        binding.btnFollow.relation = moment.relation
        // Shows pause only when state is 3; for example, 4 or 0 shows play.
        binding.btnPlay.text = ResourceUtils.getString(if (item.state == STATE_PLAYING) R.string.home_str_pause else R.string.home_str_play)
        binding.btnPlay.setOnClickListener { play(item) }
        binding.btnFollow.setOnClickListener { toggleFollow(holder, moment) }
        binding.tvFlowerCount.setOnClickListener { sendFlower(holder, moment) }
    }

    private fun play(item: MomentItem) {
        val moment = item.momentData
        val res = DuetResource(moment.duetId)
        // The early returns happen only when the player's current song equals a DuetResource built
        // from this duet id. A playing song (3) is paused and a paused one (4) resumed. Any other
        // state falls through and plays the duet again.
        if (SongPlayer.currentSong() == res) {
            when (SongPlayer.playState()) {
                STATE_PLAYING -> return SongPlayer.pause()
                STATE_PAUSED -> return SongPlayer.resume()
            }
        }
        // The download is asked for only when duetUrl is not null; play and the report run either
        // way.
        moment.duetUrl?.let { ResourceRepository.download(res, it) }
        // Tab 1 passes 14; any other tab id passes 1.
        SongPlayer.play(res, if (tabId == 1) SOURCE_POPULAR else SOURCE_FOLLOWING)
        DuetNotifier.notifyPlayDuet(moment.duetId)
    }

    private fun toggleFollow(holder: MomentViewHolder, moment: MomentData) {
        // The follow report is sent right after the launch, before the relation call returns, and
        // is sent whatever its result.
        val toggle = {
            holder.binding.btnFollow.suspendWithSavedStatus()
            activity.lifecycleScope().launch {
                val result = RelationManager.toggleFollowRelation(moment.uid, moment.relation, if (tabId == 1) SOURCE_POPULAR else SOURCE_FOLLOWING)
                (result as? Result2.Success)?.value?.get(moment.uid)?.let { moment.relation = it }
                holder.binding.btnFollow.relation = moment.relation
            }
            MomentStat.reportFollow(moment.duetId, moment.uid, moment.uid != AppEnv.getUid(), tabId)
        }
        // When isOddMode is true, toggle runs only from the dialog's callback; otherwise it runs
        // at once.
        if (CodeMapper.isOddMode(moment.relation)) UnFollowConfirmDialog.showDialog(activity, moment.nickName.orEmpty(), tabId) { toggle() }
        else toggle()
    }

    /**
     * One popup is shared by every row of this binder. It is created on the first successful
     * flower send.
     */
    private var sendFlowerPopup: SendFlowerPopup? = null

    private fun sendFlower(holder: MomentViewHolder, moment: MomentData) {
        val source = if (tabId == 1) SOURCE_POPULAR else SOURCE_FOLLOWING
        activity.lifecycleScope().launch {
            // Sends 1 flower. A false result skips the popup and the animation.
            if (!FlowerManager.sendFlowerToDuet(moment.duetId, 1, source, moment.uid)) return@launch
            val popup = sendFlowerPopup ?: SendFlowerPopup(activity).also { sendFlowerPopup = it }
            // A popup that is already showing restarts its animation instead of being shown again.
            if (popup.isShowing) popup.resetAnimation() else popup.showAtAnchor(holder.binding.root)
            FlowerUtils.playFlowerAnimation(holder.binding.ivFlowerAnim, activity, false)
        }
    }

    private companion object {
        /** The moment tabs as the source of a play (the player's media info). */
        const val SOURCE_POPULAR = 14
        const val SOURCE_FOLLOWING = 1
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
    }
}
