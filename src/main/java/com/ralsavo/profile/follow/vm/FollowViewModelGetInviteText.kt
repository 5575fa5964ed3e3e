/*
 * Fetches invite text from FriendRepo and passes it to the view model's onInviteText.
 */
package com.ralsavo.profile.follow.vm

import com.ralsavo.profile.friends.FriendRepo

internal class FollowViewModelGetInviteText(private val viewModel: FollowViewModel) {
    suspend operator fun invoke() {
        viewModel.onInviteText(FriendRepo.getInviteText())
    }
}
