/*
 * Binds FollowItem rows: the avatar, the name, and a follow button drawn from the item's relation,
 * with taps on the row passed to onClick. A tap on the button toggles the relation through
 * RelationManager in the activity's lifecycle scope. When the current relation passes isOddMode, a
 * confirm dialog comes first. The relation returned is written back to the item. The holder
 * remembers the item it last bound, so a late result updates the button only while the row still
 * shows that item.
 */
package com.ralsavo.profile.follow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.fresco.KAvatar
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.profile.R
import com.ralsavo.profile.follow.FollowTabHelper
import com.ralsavo.profile.follow.vm.FollowViewModel
import com.ralsavo.profile.follow.vm.FollowViewModelFactory
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.widget.follow.FollowButton
import com.ralsavo.util.CodeMapper
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.arch.result.Result2

/** A follow list's row: the user (a tap opens them), and the follow button (unfollowing asks first). */
class FollowItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatar: KAvatar = itemView.findViewById(R.id.avatar)
    val name: TextView = itemView.findViewById(R.id.tv_name)
    val followButton: FollowButton = itemView.findViewById(R.id.btFollow)
    /**
     * Compared by identity in toggleFollow to tell whether the row was rebound while a request
     * ran.
     */
    var boundItem: FollowItem? = null
}

/** The row the follow guide points at. */
typealias FollowGuideItem = FollowItemViewHolder

class FollowItemBinder(private val activity: FragmentActivity, private val tabId: Int, private val onClick: (FollowItem) -> Unit) :
    ItemViewBinder<FollowItem, FollowItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        FollowItemViewHolder(inflater.inflate(R.layout.profile_item_follow, parent, false))

    override fun onBindViewHolder(holder: FollowItemViewHolder, item: FollowItem) {
        holder.boundItem = item
        holder.avatar.setImageUrl(item.avatar)
        holder.name.text = item.nickName
        // A null relation is drawn as 0.
        holder.followButton.relation = item.relation ?: 0
        holder.itemView.setOnClickListener { onClick(item) }
        holder.followButton.setOnClickListener { toggleFollow(holder, item) }
    }

    private fun toggleFollow(holder: FollowItemViewHolder, item: FollowItem) {
        // Items with no uid cannot be toggled, and the tap is ignored.
        val uid = item.uid ?: return
        val relation = item.relation ?: 0
        // tagged with this tab's source, which the page's own list skips when the change comes back
        val from = FollowTabHelper.sourceTabId(tabId, FollowViewModelFactory(activity).get(FollowViewModel::class.java).isOwnProfile())
        val toggle = {
            holder.followButton.suspendWithSavedStatus()
            activity.lifecycleScope().launch {
                // Sends the relation as it was when the button was tapped, not a value re-read
                // after the dialog.
                val result = RelationManager.toggleFollowRelation(uid, relation, from)
                (result as? Result2.Success)?.value?.get(uid)?.let { item.relation = it }
                // If the holder was rebound to another item meanwhile, only the item's data
                // changes and the new row's button is left alone. On failure, item.relation keeps
                // its old value and the button is reset to it.
                if (holder.boundItem === item) holder.followButton.relation = item.relation ?: 0
            }
        }
        // Only this path waits for the dialog's confirmation, and a null nickname is shown as
        // empty. Otherwise the toggle runs at once.
        if (CodeMapper.isOddMode(relation)) UnFollowConfirmDialog.showDialog(activity, item.nickName.orEmpty(), tabId) { toggle() }
        else toggle()
    }
}
