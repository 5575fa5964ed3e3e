package com.ralsavo.profile.follow.repo

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.profile.follow.proto.PCS_GetFollowDataRes
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/**
 * One follow list (tabType 1 following, 2 followers, 0 friends) of the user [uid], paged from the backend
 * ([getRemoteFollow]) and kept on disk for the next opening ([getLocalFollow]).
 */
abstract class FollowRepository(val tabType: Int) {
    var uid: Long = AppEnv.getUid()
    val items = ArrayList<FollowItem>()
    val seenKeys = HashSet<Long>()
    var cursor: String? = null
    var hasMore = true

    /** Whether a first page may be answered from the items in memory. */
    abstract fun hasCache(): Boolean

    fun userId() = uid

    fun requestTag() = tabType

    fun cacheKey() = "follow_list_${tabType}_${uid}_${AppEnv.getUid()}"

    /** The items of [list] not seen before on this list, marked seen. */
    fun mergeItems(list: List<FollowItem>): List<FollowItem> = list.filter { it.uid != null && seenKeys.add(it.uid) }

    /** The first page is stored for the next opening. */
    fun saveToCache(loadMore: Boolean, list: List<FollowItem>) {
        if (!loadMore) ApiCacheHelper.saveApiCache(cacheKey(), ArrayList(list))
    }

    suspend fun fetch(force: Boolean, loadMore: Boolean): ApiResult<List<FollowItem>> = getRemoteFollow(loadMore, force)

    suspend fun loadCache(): List<FollowItem> = getLocalFollow()

    companion object {
        /** The lists of the pages open (a page's view models let theirs go with it). */
        private val repositories: MutableSet<FollowRepository> = java.util.Collections.newSetFromMap(java.util.WeakHashMap())

        /** Forgets every list's paging and memory, as leaving the own follow page does. */
        fun clearCache() = synchronized(repositories) {
            repositories.forEach { it.items.clear(); it.seenKeys.clear(); it.cursor = null }
        }

        /** The user [uid] as a follow list last showed them, or null. */
        fun fetchFollowItem(uid: Long): FollowItem? = FollowItemCache.get(uid)
    }

    init {
        synchronized(repositories) { repositories.add(this) }
    }
}

/** A list fetched again at each first page (the friends tab). */
class FollowApiRepository(tabType: Int) : FollowRepository(tabType) {
    override fun hasCache() = false
}

/** A list whose first page is answered from memory once loaded (following, followers). */
class FollowCacheRepository(tabType: Int) : FollowRepository(tabType) {
    override fun hasCache() = true
}

class FollowItemListType : TypeToken<ArrayList<FollowItem>>()

/** Resumes a follow-list request with its reply or failure. */
class ContinuationCallback(private val continuation: CancellableContinuation<Result2<*>>) : HttpCallback<PCS_GetFollowDataRes>() {
    override fun onSuccess3(result: PCS_GetFollowDataRes) {
        if (continuation.isActive) continuation.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (continuation.isActive) continuation.resume(Result2.Failure(errorCode, exception ?: Exception("code $errorCode")))
    }
}
