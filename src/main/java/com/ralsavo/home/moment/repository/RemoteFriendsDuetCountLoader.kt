/*
 * Fetches the friends' duet count for the current uid and caches it in MomentTabState. The count
 * is reset to 0 first, and the request runs only when the network is up. Whatever the state holds
 * at the end is returned, so any failure yields 0.
 */
package com.ralsavo.home.moment.repository

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.env.AppEnv
import com.ralsavo.home.moment.proto.DuetCountRequest
import com.ralsavo.home.moment.proto.GetAppFriendsDuetCountResponse
import com.ralsavo.util.SLog
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.result.Result2
import sg.bigo.httplogin.ext.doBigoRequest
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun loadRemoteFriendsDuetCount(): Int {
    MomentTabState.setDuetCount(0)
    val uid = AppEnv.getUid()
    val req = DuetCountRequest(
        uid
    )
    SLog.debug("MomentTabRepository", "getRemoteFriendsDuetCount, req = [$req]")
    // With no network, a Failure is built locally so the code below handles it like a server
    // error, and no request is sent.
    val result: Result2<GetAppFriendsDuetCountResponse> = if (!NetworkUtils.isNetworkAvailable()) {
        Result2.Failure(
            -18080,
            IOException("not net")
        )
    } else {
        val client = httpClientProto
        // The coroutine stays suspended until cont is resumed through ResumeCallback.
        suspendCancellableCoroutine { cont ->
            client.doBigoRequest(req, ResumeCallback(cont))
        }
    }
    // Unauthorized: reset the backend session
    if (result is Result2.Failure && result.errorCode == 401) {
        BackendHelper.handleTokenInvalid()
    }
    SLog.debug("MomentTabRepository", "getRemoteFriendsDuetCount, result = [$result]")
    if (result is Result2.Success<GetAppFriendsDuetCountResponse>) {
        // A Success with null data leaves the count at the 0 set above.
        val data = result.data.data
        if (data != null) {
            MomentTabState.setDuetCount(data.count())
        }
    } else if (result is Result2.Failure) {
        SLog.error("MomentTabRepository", "getRemoteFriendsDuetCount fail, msg = [${result.errorCode}]" +
                " exception = [${result.exception}]")
    }
    SLog.debug("MomentTabRepository", "getRemoteFriendsDuetCount, return count = ${MomentTabState.duetCount()}")

    return MomentTabState.duetCount()
}
