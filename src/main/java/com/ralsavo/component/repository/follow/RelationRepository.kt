/*
 * Suspending wrappers around three follow-relation requests (add follow, remove follow, query
 * relation), each taking a list of uids. Each method fails fast with an IOException failure when
 * the device is offline. Otherwise it sends the request through httpClientProto and suspends until
 * the matching callback class resumes it. A 401 failure triggers token-invalid handling before the
 * result is returned. The result is then converted to the arch-layer Result2 with the matching
 * mapper, giving a uid-to-relation map or null.
 */
package com.ralsavo.component.repository.follow

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.toCResult
import com.ralsavo.component.backend.proto.follow.AddFollowReq
import com.ralsavo.component.backend.proto.follow.DelFollowReq
import com.ralsavo.component.backend.proto.follow.GetFollowRelationReq
import com.ralsavo.component.http.httpClientProto
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.arch.result.Result2 as SResult2
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import com.ralsavo.component.backend.proto.follow.PCS_AddFollowRes
import com.ralsavo.component.backend.proto.follow.PCS_DelFollowRes
import com.ralsavo.component.backend.proto.follow.PCS_QueryRelationRes
import sg.bigo.httplogin.result.Result2

object RelationRepository {

    suspend fun addFollow(uidList: List<Long>): SResult2<Map<Long,Int>?> {
        val req = AddFollowReq(uidList)
        // When offline, no request is sent and a Failure with code -18080 is built locally.
        val result = if (!NetworkUtils.isConnected()) Result2.Failure(
            -18080,
            IOException("not net")
        ) else {
            // Suspends until AddFollowCallback resumes it from onSuccess3 or onError.
            val res = suspendCancellableCoroutine<Result2<PCS_AddFollowRes>> { continuation ->
                httpClientProto.doBigoRequest(
                    req,
                    AddFollowCallback(continuation),
                    null
                )
            }
            // 401: the login token is no longer valid
            if (res is Result2.Failure && res.errorCode == 401) BackendHelper.handleTokenInvalid()

            // The 401 Failure is still returned after token handling.
            res
        }

        // toCResult converts the httplogin Result2 to the SResult2 return type, with
        // AddFollowMapper supplying the map.
        return result.toCResult(AddFollowMapper())
    }

    suspend fun delFollow(uidList: List<Long>): SResult2<Map<Long,Int>?> {
        val req = DelFollowReq(uidList)
        val result = if (!NetworkUtils.isConnected()) Result2.Failure(
            -18080,
            IOException("not net")
        ) else {
            // Same flow as addFollow, using the delete request and DelFollowCallback.
            val res = suspendCancellableCoroutine<Result2<PCS_DelFollowRes>> { continuation ->
                httpClientProto.doBigoRequest(
                    req,
                    DelFollowCallback(continuation),
                    null
                )
            }
            // 401: the login token is no longer valid
            if (res is Result2.Failure && res.errorCode == 401) BackendHelper.handleTokenInvalid()

            res
        }

        return result.toCResult(DelFollowMapper())
    }

    suspend fun queryRelation(uidList: List<Long>): SResult2<Map<Long,Int>?> {
        val req = GetFollowRelationReq(uidList)
        val result = if (!NetworkUtils.isConnected()) Result2.Failure(
            -18080,
            IOException("not net")
        ) else {
            // Same flow as addFollow, using the relation query request and QueryRelationCallback.
            val res = suspendCancellableCoroutine<Result2<PCS_QueryRelationRes>> { continuation ->
                httpClientProto.doBigoRequest(
                    req,
                    QueryRelationCallback(continuation),
                    null
                )
            }
            // 401: the login token is no longer valid
            if (res is Result2.Failure && res.errorCode == 401) BackendHelper.handleTokenInvalid()

            res
        }

        return result.toCResult(QueryRelationMapper())
    }
}
