package com.ralsavo.profile.follow

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.DiffUtil
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.backend.model.friend.FriendUnAuthInfo
import com.ralsavo.ui.widget.casemanager.CaseViewConfig

/** Rows are the same user (or invitee); their content is the same when all their fields are. */
class FollowDiffCallback : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = when {
        oldItem is FollowItem && newItem is FollowItem -> oldItem.uid == newItem.uid
        oldItem is FriendUnAuthInfo && newItem is FriendUnAuthInfo -> oldItem.imoUid == newItem.imoUid
        else -> oldItem.javaClass == newItem.javaClass
    }

    @android.annotation.SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}

/** A follow list's empty case: the tab's own text and picture, no retry. */
class FollowEmptyCaseListener(text: String, drawable: Drawable, fragment: FollowFragment) : CaseViewConfig(false, text, drawable)
