/*
 * Fetches both friend lists from the server on a background dispatcher, sending the cached data
 * version with each request, and writes a list whose version changed to the per-account API cache
 * along with its friend count in FriendsPrefs. getFriendListAuth and getFriendListUnAuth follow
 * the same path: read the cached version, fail at once when offline, await the callback, report a
 * 401 to BackendHelper, then save and return the users. isFriendOrNot checks a uid against an
 * in-memory list, falling back to the stored cache and then to getFriendListAuth, and tags
 * cachedFriends with the account key it was loaded for.
 */
package com.ralsavo.ui.friends

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.model.friend.FriendAuthInfo
import com.ralsavo.component.backend.model.friend.FriendListAuthInfo
import com.ralsavo.component.backend.model.friend.FriendListUnAuthInfo
import com.ralsavo.component.backend.model.friend.FriendUnAuthInfo
import com.ralsavo.component.backend.proto.friends.PCS_FriendsAuthRes
import com.ralsavo.component.backend.proto.friends.PCS_FriendsUnAuthRes
import com.ralsavo.component.backend.proto.friends.SyncImofriendAppListReq
import com.ralsavo.component.backend.proto.friends.SyncImofriendNoAppListReq
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.ui.friends.storage.FriendsPrefs
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2
import sg.bigo.kt.coroutine.AppDispatchers

object FriendsCacheRepo {

    /**
     * Appends the current uid, so "cache_key_friend_auth" with uid 42 becomes
     * "cache_key_friend_auth_42" and each account has its own entry.
     */
    private fun cacheKey(key: String) = "${key}_${AppEnv.getUid()}"

    /**
     * In-memory copy of the app-friend list used by isFriendOrNot; it counts only while
     * cachedFriendsKey equals the current account's key.
     */
    private var cachedFriends: MutableList<FriendAuthInfo>? = null

    /**
     * Cache key of the account that cachedFriends was loaded for.
     */
    private var cachedFriendsKey: String? = null

    /**
     * 查询好友列表(有App的)
     */
    suspend fun getFriendListAuth(): List<FriendAuthInfo>? {
        // Cache reads, the request and cache writes all run on the background dispatcher instead
        // of the caller's context.
        return withContext(AppDispatchers.background()) {
            //获取本地缓存的ver
            val apiCache: FriendListAuthInfo? = ApiCacheHelper.getApiCache(
                cacheKey("cache_key_friend_auth"), null, FriendListAuthCacheTypeToken().type
            )
            // This version is sent to the server and compared with the returned one to decide
            // whether to overwrite the cache.
            val localVer = apiCache?.dataVer ?: ""

            //从云端获取好友列表
            val request = SyncImofriendAppListReq(localVer)
            val resWrapper: Result2<JsonUnmarshallable> = if (!NetworkUtils.isNetworkAvailable()) {
                //无网络时直接返回失败
                Result2.Failure(-18080, IOException("not net"))
            } else {
                // Suspends until FriendListAuthCallback resumes with the outcome of the request.
                val result = suspendCancellableCoroutine<Result2<JsonUnmarshallable>> {
                    httpClientProto.doBigoRequest(request, FriendListAuthCallback(it), null)
                }
                //登录态失效
                if (result is Result2.Failure && result.errorCode == 401) {
                    // The 401 is reported to BackendHelper but the result stays a failure, so this
                    // call returns null.
                    BackendHelper.handleTokenInvalid()
                }
                result
            }

            if (resWrapper is Result2.Success) {
                // The cache and count are rewritten only when the response has data whose version
                // differs from the one sent, e.g. sent "a", returned "b".
                val cloudRes = resWrapper.data as PCS_FriendsAuthRes?

                //版本号与本地缓存不一样时更新本地缓存
                if (cloudRes?.data != null && localVer != cloudRes.data?.dataVer) {
                    //更新到本地存储
                    ApiCacheHelper.saveApiCache(cacheKey("cache_key_friend_auth"), cloudRes.data)
                    //更新好友数量
                    FriendsPrefs.updateFriendAuthCount(cloudRes.data?.users?.size ?: 0)
                }

                // Returns this response's users whether or not the cache was rewritten.
                return@withContext (resWrapper.data as PCS_FriendsAuthRes).data?.users
            }
            // Offline and failed requests return null; the stored list is not used as a fallback.
            return@withContext null
        }
    }

    /**
     * 查询好友列表(无App的)
     */
    suspend fun getFriendListUnAuth(): List<FriendUnAuthInfo>? {
        // Same flow as getFriendListAuth, for friends without the app, under its own cache key and
        // count.
        return withContext(AppDispatchers.background()) {
            //获取本地缓存的ver
            val apiCache: FriendListUnAuthInfo? = ApiCacheHelper.getApiCache(
                cacheKey("cache_key_friend_un_auth"),
                null,
                FriendListUnAuthResTypeToken().type
            )
            val localVer = apiCache?.dataVer ?: ""

            //从云端获取好友列表
            val request = SyncImofriendNoAppListReq(localVer)
            val resWrapper: Result2<JsonUnmarshallable> = if (!NetworkUtils.isNetworkAvailable()) {
                //无网络时直接返回失败
                Result2.Failure(-18080, IOException("not net"))
            } else {
                val result = suspendCancellableCoroutine<Result2<JsonUnmarshallable>> {
                    httpClientProto.doBigoRequest(request, FriendListUnAuthCallback(it), null)
                }
                //登录态失效
                if (result is Result2.Failure && result.errorCode == 401) {
                    BackendHelper.handleTokenInvalid()
                }
                result
            }

            if (resWrapper is Result2.Success) {
                val cloudRes = resWrapper.data as PCS_FriendsUnAuthRes?

                //版本号与本地缓存不一样时更新本地缓存
                if (cloudRes?.data != null && localVer != cloudRes.data?.dataVer) {
                    //更新到本地存储
                    ApiCacheHelper.saveApiCache(cacheKey("cache_key_friend_un_auth"), cloudRes.data)
                    //更新好友数量
                    FriendsPrefs.updateFriendUnAuthCount(cloudRes.data?.users?.size ?: 0)
                }
                // the follow page's friends tab lists them to invite
                return@withContext cloudRes?.data?.users
            }
            // Offline and failed requests return null; the stored list is not used as a fallback.
            return@withContext null
        }
    }

    /**
     * 检查是否为App好友
     */
    suspend fun isFriendOrNot(uid: Long): Boolean {
        // The in-memory list is used only if it was loaded for the current uid's key, so it is
        // ignored after an account switch.
        var res: List<FriendAuthInfo>? =
            if (cachedFriendsKey == cacheKey("cache_key_friend_auth")) cachedFriends else null
        // An empty in-memory list also counts as missing, so storage and then the server are
        // consulted.
        if (res.isNullOrEmpty()) {
            //从本地存储读取好友列表
            val localFriends = ApiCacheHelper.getApiCache<FriendListAuthInfo>(
                cacheKey("cache_key_friend_auth"),
                null,
                FriendListAuthResTypeToken().type
            )
            if (localFriends != null) {
                // Refills the in-memory list from storage and tags it with this account's key
                // before searching it.
                cachedFriends = mutableListOf()
                cachedFriendsKey = cacheKey("cache_key_friend_auth")
                cachedFriends?.addAll(localFriends.users ?: listOf())
                localFriends.users?.forEach {
                    // Uids are held as strings; one that does not parse as a Long never matches.
                    if (uid == it.uid?.toLongOrNull()) {
                        return true
                    }
                }
            }
            //本地缓存中未找到则从服务器获取
            res = getFriendListAuth()
            if (res != null) {
                cachedFriends = mutableListOf()
                cachedFriendsKey = cacheKey("cache_key_friend_auth")
                cachedFriends?.addAll(res)
                res.forEach {
                    if (uid == it.uid?.toLongOrNull()) {
                        return true
                    }
                }
            }
            // A failed or offline fetch also ends here, so it reads as "not a friend" rather than
            // an error.
            return false
        } else {
            res.forEach {
                if (uid == it.uid?.toLongOrNull()) {
                    return true
                }
            }
            return false
        }
    }
}
