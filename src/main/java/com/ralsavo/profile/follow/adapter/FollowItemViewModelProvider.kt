/*
 * Gets the FollowViewModel for a row from its holder's lifecycle owner, so rows with the same
 * owner share one view model.
 */
package com.ralsavo.profile.follow.adapter

import androidx.lifecycle.ViewModelStoreOwner
import com.ralsavo.profile.follow.vm.FollowViewModel
import com.ralsavo.profile.follow.vm.FollowViewModelFactory

class FollowItemViewModelProvider(private val holder: FollowItemViewHolder) : () -> FollowViewModel {
    override fun invoke(): FollowViewModel {
        // Throws ClassCastException if the holder's lifecycle owner is not also a
        // ViewModelStoreOwner.
        val owner = holder.lifecycleOwner() as ViewModelStoreOwner
        val factory = FollowViewModelFactory(owner)
        return factory.get(FollowViewModel::class.java)
    }
}
