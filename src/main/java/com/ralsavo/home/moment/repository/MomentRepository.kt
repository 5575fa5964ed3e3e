package com.ralsavo.home.moment.repository

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.backend.model.common.MomentData
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.backend.proto.popluar.GetPopularDuetListResponse
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.home.moment.proto.GetAppFriendsDuetCountResponse
import com.ralsavo.home.moment.proto.GetAppFriendsDuetListResponse
import java.lang.reflect.Type
import kotlinx.coroutines.CancellableContinuation
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import kotlin.coroutines.resume

/**
 * The duets of one moment tab ([tab]: 1 popular, 2 following), page by page from the backend
 * ([getRemotePopular], [getRemoteMoments]). The moments loaded so far stay in memory, and the first
 * pages are kept on disk for the next start ([getLocalMoments]).
 */
class MomentRepository(val tab: Int) {
    var hasMore = true
    val moments = ArrayList<MomentData?>()
    /** The duets already in the list, so that a later page does not repeat them. */
    val seenIds = HashSet<Long>()
    var cursor: String? = null
    var isLoadable = true

    /** The following tab's duets (tab 2). */
    suspend fun loadMoments(force: Boolean, loadMore: Boolean, seqId: Int) = getRemoteMoments(loadMore, force, seqId)

    /** The popular tab's duets. */
    suspend fun loadFollowMoments(force: Boolean, loadMore: Boolean, seqId: Int) = getRemotePopular(loadMore, force, seqId)

    suspend fun loadCache(): List<MomentData?> = getLocalMoments()

    fun hasMore(): Boolean = hasMore

    fun localCacheKey() = "moment_list_${tab}_${AppEnv.getUid()}"

    fun momentListType(): Type = object : TypeToken<ArrayList<MomentData?>>() {}.type

    /** [list] becomes the moments in memory. */
    fun cacheMoments(list: List<MomentData?>) {
        moments.clear()
        seenIds.clear()
        moments.addAll(list)
        list.forEach { it?.let { moment -> seenIds.add(moment.duetId) } }
    }

    /** The moments of [list] not in the list yet. */
    fun filterMoments(list: List<MomentData?>): List<MomentData?> = list.filter { it != null && seenIds.add(it.duetId) }

    /** Stores the moments loaded so far when a refresh brought a new first page. */
    fun updateMoments(loadMore: Boolean, newList: List<MomentData?>) {
        if (!loadMore && newList.isNotEmpty()) ApiCacheHelper.saveApiCache(localCacheKey(), ArrayList(moments))
    }
}

/** Resumes [cont] with the friends' duet page (each names its response type directly: the callback reads its type argument). */
internal class DuetCallback(private val cont: CancellableContinuation<Result2<GetAppFriendsDuetListResponse>>) : HttpCallback<GetAppFriendsDuetListResponse>() {
    override fun onSuccess3(result: GetAppFriendsDuetListResponse) {
        if (cont.isActive) cont.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (cont.isActive) cont.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}

/** Resumes [cont] with the popular duet page (each names its response type directly: the callback reads its type argument). */
internal class PopularCallback(private val cont: CancellableContinuation<Result2<GetPopularDuetListResponse>>) : HttpCallback<GetPopularDuetListResponse>() {
    override fun onSuccess3(result: GetPopularDuetListResponse) {
        if (cont.isActive) cont.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (cont.isActive) cont.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}

/** Resumes [cont] with the friends' duet count (each names its response type directly: the callback reads its type argument). */
internal class ResumeCallback(private val cont: CancellableContinuation<Result2<GetAppFriendsDuetCountResponse>>) : HttpCallback<GetAppFriendsDuetCountResponse>() {
    override fun onSuccess3(result: GetAppFriendsDuetCountResponse) {
        if (cont.isActive) cont.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (cont.isActive) cont.resume(Result2.Failure(errorCode, exception ?: Exception("unknown exception")))
    }
}
