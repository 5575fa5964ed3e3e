/*
 * Loads friends and then recommendations in viewModelScope, and publishes to FriendsFragment the
 * merged list, a toolbar title with a count, and two counts. getInviteText loads the invite text
 * in a separate coroutine.
 */
package com.ralsavo.profile.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.friends.FriendInfo
import com.ralsavo.flutter.FlutterEngineHolder
import com.ralsavo.profile.R
import com.ralsavo.ui.friends.storage.FriendsStorage
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext

class FriendsViewModel : ViewModel() {
    fun getFriendList() {
        viewModelScope.launch {
            // The two fetches run one after the other, and the merged list keeps friends ahead of
            // recommendations.
            val friendList = FriendRepo.getFriends()
            val recommendList = FriendRepo.getRecommends()
            val list = mutableListOf<FriendInfo>()
            list.addAll(friendList)
            list.addAll(recommendList)

            // For example, 2 friends and 1 recommendation give size 3 and the base title plus "s
            // (3)"; a size of 1 or 0 gives the base title plus " (1)" or " (0)".
            val size = friendList.size + recommendList.size
            // plural title when more than one entry
            val title =
                if (size > 1) AppContext.getContext().getString(R.string.friend_toolbar_title) + "s ($size)" else AppContext
                    .getContext().getString(
                        R.string.friend_toolbar_title
                    ) + " ($size)"

            // The router receives what FriendsStorage.read() returns, not the list fetched above.
            FlutterEngineHolder.router().updateFriends(FriendsStorage.read())
            setFriendCount(size)
            // The follower count counts only friends, while the friend count also includes
            // recommendations.
            setFollowerCount(friendList.size)
            toolbarTitle.value = title
            friendsList.value = list
        }
    }

    fun getInviteText() {
        viewModelScope.launch {
            val inviteText = FriendRepo.getInviteText()
            setInviteText(inviteText)
        }
    }
}
