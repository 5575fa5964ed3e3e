package com.ralsavo.profile.follow.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.env.AppEnv
import com.ralsavo.profile.follow.FollowLoadStore
import com.ralsavo.profile.follow.repo.FollowRepository
import com.ralsavo.ui.friends.FriendsCacheRepo
import kotlinx.coroutines.launch

/** One tab of the follow page: its list, loaded a page at a time from [followRepository]. */
class FollowTabViewModel : ViewModel() {
    var uid: Long = AppEnv.getUid()
    /** 1 following, 2 followers, 0 friends. */
    var tabType = 1
    var sourceId = 0
    var itemListHeight = 0
    var refreshCallback: (() -> Unit)? = null
    private var loaded = false

    val followRepository: FollowRepository by lazy { FollowTabViewModelCreateFollowRepository(this)().also { it.uid = uid } }
    val items = ArrayList<Any>()
    val followIds = HashSet<Long>()
    val stateLiveData = MutableLiveData<FollowListState>()
    val listState: LiveData<FollowListState> = stateLiveData

    /** [direction] -1: the first page again, 1: the next page. */
    fun refreshList(direction: Int, count: Int) {
        loaded = true
        viewModelScope.launch {
            if (direction < 0) FollowTabViewModelLoadFollowData(this@FollowTabViewModel, true)() else FollowTabViewModelLoadMoreFollowData(this@FollowTabViewModel)()
            // the friends tab ends, after its last page (a short one), with the imo friends who haven't the app, to invite
            if (tabType == 0 && (!followRepository.hasMore || followRepository.items.size % FollowLoadStore.LOAD_SIZE != 0)) {
                items.addAll(FriendsCacheRepo.getFriendListUnAuth().orEmpty().filter { it !in items })
                stateLiveData.value = FollowListState.create(items, direction < 0, false)
            }
        }
    }

    /** The paging is the repository's (its cursor and seen rows); nothing here to reset. */
    fun resetPaging() {}

    /** The list state set is the update: nothing else listens. */
    fun notifyUpdate() {}

    fun convert(list: List<FollowItem>): List<Any> = list

    /** Changed rows replace theirs, new ones go first; answers the list now. */
    fun updateItems(changed: List<FollowItem>): List<Any> {
        for (item in changed) {
            val at = items.indexOfFirst { it is FollowItem && it.uid == item.uid }
            if (at >= 0) items[at] = item else items.add(0, item)
        }
        stateLiveData.value = FollowListState.create(items, false, followRepository.hasMore)
        return ArrayList(items)
    }

    companion object {
        /** A tab shown for the first time loads its list. */
        fun onShow(viewModel: FollowTabViewModel) {
            if (!viewModel.loaded) viewModel.refreshCallback?.invoke() ?: viewModel.refreshList(-1, 0)
        }
    }
}
