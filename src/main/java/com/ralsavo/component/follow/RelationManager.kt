/*
 * Keeps a process-wide cache of follow relations keyed by uid and runs the follow, unfollow and
 * user-info requests as suspend calls. addFollow and delFollow send a batch request and call token
 * invalidation on a 401. They map the response, write each relation that is new or changed into
 * relationCache, and post only those entries, tagged with the caller's source code, on
 * followChanges. toggleFollowRelation chooses between the two. queryRelation serves from the cache
 * before asking RelationRepository and stores what it gets. autoFollow confirms the user exists
 * before following.
 */
package com.ralsavo.component.follow

import androidx.collection.LruCache
import androidx.fragment.app.FragmentActivity
import com.ralsavo.R
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.isBizSuccess
import com.ralsavo.component.backend.base.toCResult
import com.ralsavo.component.backend.proto.follow.AddFollowReq
import com.ralsavo.component.backend.proto.follow.DelFollowReq
import com.ralsavo.component.backend.proto.follow.PCS_AddFollowRes
import com.ralsavo.component.backend.proto.follow.PCS_DelFollowRes
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoReq
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.repository.follow.AddFollowCallback
import com.ralsavo.component.repository.follow.AddFollowMapper
import com.ralsavo.component.repository.follow.DelFollowCallback
import com.ralsavo.component.repository.follow.DelFollowMapper
import com.ralsavo.component.repository.follow.RelationRepository
import com.ralsavo.component.repository.userinfo.ContinuationCallback
import com.ralsavo.stat.OperationStat
import com.ralsavo.ui.dialog.follow.FollowSuccessDialog
import com.ralsavo.ui.friends.FriendsCacheRepo
import com.ralsavo.util.CodeMapper
import com.ralsavo.util.ToastUtils
import sg.bigo.arch.result.Result2 as CResult
import sg.bigo.arch.mvvm.LiveState
import sg.bigo.arch.mvvm.MutableLiveState
import sg.bigo.arch.mvvm.asPublishData
import sg.bigo.common.AppContext
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2
import sg.bigo.mobile.android.aab.res.ResourceUtils

object RelationManager {
    /**
     * Plain class rather than a data class, so two pairs with equal contents are not equal and it
     * has no componentN destructuring.
     */
    class RelationPair<T, V>(val first: T, val second: V)

    /**
     * Payload: first is the caller's source code, second maps uid to the relation that changed in
     * the cache.
     */
    private val followChangeEvent = MutableLiveState<RelationPair<Int, Map<Long, Int>>>()

    @JvmStatic
    val followChanges: LiveState<RelationPair<Int, Map<Long, Int>>> = followChangeEvent.asPublishData()

    @JvmStatic
    val relationCache: LruCache<Long, Int> = LruCache(1500)

    suspend fun addFollow(batch: List<Long>, from: Int): CResult<Map<Long, Int>?> {
        /**
         * Suspends until AddFollowCallback resumes the continuation; cancelling the coroutine
         * abandons the wait.
         */
        val res = suspendCancellableCoroutine<Result2<PCS_AddFollowRes>> {
            httpClientProto.doBigoRequest(AddFollowReq(batch), AddFollowCallback(it), null)
        }

        /**
         * A 401 only triggers token handling; the result is still toasted, mapped and returned
         * below.
         */
        if (res is Result2.Failure && res.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }

        /**
         * resCode 0 shows no toast, 101 and 102 have their own messages, and any other code or a
         * transport failure gets the generic tip.
         */
        if (res is Result2.Success) {
            // 101: total follow limit reached, 102: daily follow limit reached
            when (res.data.resCode) {
                0 -> {}
                101 ->
                    ToastUtils.showToast(ResourceUtils.getString((R.string.str_sing_add_follow_fail_total)))
                102 ->
                    ToastUtils.showToast(ResourceUtils.getString((R.string.str_sing_add_follow_fail_daily)))
                else ->
                    ToastUtils.showToast(ResourceUtils.getString((R.string.str_sing_add_follow_fail_tip)))
            }
        } else {
            ToastUtils.showToast(ResourceUtils.getString((R.string.str_sing_add_follow_fail_tip)))
        }

        val map = res.toCResult(AddFollowMapper())
        if (map is CResult.Success) {
            // only relations that differ from the cache are published
            val diff = map.value
                ?.mapNotNull {
                    val current = relationCache[it.key]
                    // Example: if the cache holds 42→1 and the response has 42→1 and 43→2, only
                    // 43→2 is stored and published.
                    val cache = current == null || current != it.value
                    if (cache) {
                        relationCache.put(it.key, it.value)
                        it.key to it.value
                    } else {
                        null
                    }
                }?.toMap()

            // diff is null only when the mapped value is null, so an empty map is still posted
            // when nothing changed.
            if (diff != null) {
                followChangeEvent.postValue(RelationPair(from, diff))
            }

            // The success dialog depends only on the mapping succeeding and the current activity
            // being a FragmentActivity, not on resCode.
            val activity = AppContext.getCurrentActivity()
            if (activity is FragmentActivity) {
                FollowSuccessDialog.showDialog(activity, from)
            }
        }
        return map
    }

    suspend fun delFollow(batch: List<Long>, from: Int): CResult<Map<Long, Int>?> {
        // Same flow as addFollow except that no toast is shown and no dialog follows.
        val res = suspendCancellableCoroutine<Result2<PCS_DelFollowRes>> {
            httpClientProto.doBigoRequest(DelFollowReq(batch), DelFollowCallback(it), null)
        }

        if (res is Result2.Failure && res.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }

        val map = res.toCResult(DelFollowMapper())
        if (map is CResult.Success) {
            val diff = map.value
                ?.mapNotNull {
                    val current = relationCache[it.key]
                    val cache = current == null || current != it.value
                    if (cache) {
                        relationCache.put(it.key, it.value)
                        it.key to it.value
                    } else {
                        null
                    }
                }?.toMap()
            if (diff != null) {
                followChangeEvent.postValue(RelationPair(from, diff))
            }
        }
        return map
    }

    suspend fun toggleFollowRelation(uid: Long, curRelation: Int, from: Int): CResult<Map<Long, Int>?> {
        // When CodeMapper.isOddMode holds for the current relation the uid is unfollowed,
        // otherwise followed; either way the batch is a single uid.
        return if (CodeMapper.isOddMode(curRelation)) {
            delFollow(listOf(uid), from)
        } else {
            addFollow(listOf(uid), from)
        }
    }

    suspend fun queryRelation(uid: Long): CResult<Int> {
        // A cache hit returns at once with no network call.
        val cache = getCaches(listOf(uid))

        val curRelation = cache[uid]
        if (curRelation != null) {
            return CResult.Success(curRelation)
        }

        return when (val queryResult = RelationRepository.queryRelation(listOf(uid))) {
            is CResult.Success -> {
                // A null or empty result map is treated as relation 0, and that 0 is cached like
                // any other value.
                val relation = queryResult.value?.values?.firstOrNull() ?: 0
                cacheRelation(uid, relation)
                CResult.Success(relation)
            }
            else -> {
                // The repository's error is rewrapped so its throwable reaches the caller.
                CResult.Error((queryResult as CResult.Error).throwable)
            }
        }
    }

    suspend fun autoFollow(uid: Long, from: Int) {
        val userResponse = suspendCancellableCoroutine<Result2<BatchGetUserBasicInfoResponse>> {
            // Fetches basic info only to check that the uid exists before following.
            httpClientProto.doBigoRequest(BatchGetUserBasicInfoReq(listOf(uid)), ContinuationCallback(it), null)
        }

        if (userResponse is Result2.Failure && userResponse.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }

        // The user counts as existing only on transport success, business success and a
        // uid2BasicInfo entry under the uid's string form.
        val userData = if (userResponse is Result2.Success && userResponse.isBizSuccess()) {
            userResponse.data.data?.uid2BasicInfo?.get(uid.toString())
        } else null

        if (userData == null) {
            val activity = AppContext.getCurrentActivity()
            if (activity is FragmentActivity) {
                UserNonExistDialog.showUserNoExistDialog(activity)
            }
        } else {
            // The follow itself uses source 5; the caller's from goes only to the stat report.
            val result = addFollow(listOf(uid), 5)
            val isSuccess = result is CResult.Success
            /** 关注埋点 */
            val isFriend = FriendsCacheRepo.isFriendOrNot(uid)
            // Reported whether the follow succeeded or not, with isSuccess carrying the outcome.
            OperationStat.reportFollow(
                9,
                uid,
                isSuccess,
                0,
                isFriend,
                OperationStat.mapSource(from)
            )
        }
    }

    /** The cached relations of those uids that have one. */
    fun getCaches(uids: List<Long>): Map<Long, Int> =
        uids.mapNotNull { uid -> relationCache[uid]?.let { uid to it } }.toMap()

    @JvmStatic
    fun cacheRelation(uid: Long, relation: Int) {
        // Overwrites any cached value without posting on followChanges, so observers are not told
        // of this change.
        relationCache.put(uid, relation)
    }

}
