/*
 * Binds FriendUnAuthInfo items of a multitype list to a row holding a name and an invite button.
 * The holder finds both views once. Each bind sets the name and a new click listener that hands
 * the bound item to onInvite.
 */
package com.ralsavo.profile.follow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.component.backend.model.friend.FriendUnAuthInfo
import com.ralsavo.profile.R

class FollowInviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: TextView = itemView.findViewById(R.id.tv_name)
    val invite: View = itemView.findViewById(R.id.btn_invite)
}

/** An imo friend without the app, with the button that invites them. */
class FollowInviteBinder(private val onInvite: (FriendUnAuthInfo) -> Unit) : ItemViewBinder<FriendUnAuthInfo, FollowInviteViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        FollowInviteViewHolder(inflater.inflate(R.layout.profile_item_follow_invite, parent, false))

    override fun onBindViewHolder(holder: FollowInviteViewHolder, item: FriendUnAuthInfo) {
        holder.name.text = item.nickName
        // The listener is replaced on every bind, so a recycled row invokes the callback with the
        // item it shows now, not the one it first showed.
        holder.invite.setOnClickListener { onInvite(item) }
    }
}
