package com.ralsavo.profile.follow.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.backend.proto.profile.GetFollowCountRequest
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.home.flutterpages.profiletab.ProfileModule
import com.ralsavo.util.CodeMapper
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import kotlin.coroutines.resume

/** The follow page's own state: the tab counts, whether the page is the user's own, and the following list's changes. */
class FollowViewModel : ViewModel() {
    /** following, follower, friends. */
    class FollowCount(val following: Int, val follower: Int, val friends: Int)

    private val counts = MutableLiveData<FollowCount>()
    private val followingChange = MutableLiveData<Int>()
    val tabItemSize = MutableLiveData<Int>()
    private var self = false
    private var inviteText = ""
    /** How many rows of the own following list were followed when it last changed: the base the count moves from. */
    private var followed: Int? = null

    fun countLiveData(): LiveData<FollowCount> = counts

    fun followingChangeData(): LiveData<Int> = followingChange

    fun setSelf(self: Boolean) {
        this.self = self
    }

    fun isSelf() = self

    fun isOwnProfile() = self

    /** The own page's counts, from the backend (another user's come with the page), and the text its imo invites copy. */
    fun loadData() {
        if (!self) return
        viewModelScope.launch { FollowViewModelGetInviteText(this@FollowViewModel)() }
        viewModelScope.launch {
            val res = suspendCancellableCoroutine<ProfileModule.DataRes?> { cont ->
                httpClientProto.doBigoRequest(GetFollowCountRequest(AppEnv.getUid(), 0), object : HttpCallback<ProfileModule.DataRes>() {
                    override fun onSuccess3(result: ProfileModule.DataRes) = cont.resume(result)
                    override fun onError(errorCode: Int, exception: Throwable?) = cont.resume(null)
                }, null)
            }
            val data = res?.data?.takeIf { res.resCode == 0 }?.toString()?.let { JSONObject(it) } ?: return@launch
            counts.value = FollowCount(data.optInt("following"), data.optInt("follower"), data.optInt("friends"))
        }
    }

    fun resetListAndRefresh() {
        followed = null
    }

    /** The following list pages in its tab's view model: the page it loads sets the base again. */
    fun loadMore() {
        followed = null
    }

    /** The own following list changed: the following count moves by the rows followed now less those before (a loaded list only sets the base). */
    fun onListChanged(list: List<Any>) {
        val now = list.count { it is FollowItem && CodeMapper.isOddMode(it.relation ?: 0) }
        val delta = followed?.let { now - it } ?: 0
        followed = now
        if (delta != 0) followingChange.value = delta
    }

    fun onInviteText(text: String) {
        inviteText = text
    }

    /** What an imo invite copies for the friend to paste. */
    fun copyContent() = inviteText
}
