package com.ralsavo.profile.follow.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The follow page's view models, kept in [owner]'s store (the activity's, so its tabs share them). */
class FollowViewModelFactory(private val owner: ViewModelStoreOwner) {
    fun <T : ViewModel> get(cls: Class<T>): T = ViewModelProvider(owner).get(cls)

    fun <T : ViewModel> create(cls: Class<T>): T = get(cls)

    /** One instance per [key], such as one per tab. */
    fun <T : ViewModel> createWithKey(key: String, cls: Class<T>): T = ViewModelProvider(owner).get(key, cls)
}
