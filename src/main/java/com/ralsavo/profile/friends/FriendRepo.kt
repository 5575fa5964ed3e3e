package com.ralsavo.profile.friends

import com.ralsavo.component.backend.proto.friends.GetInviteTextReq
import com.ralsavo.component.backend.proto.friends.PCS_GetInviteTextRes
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.util.Utils
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.AppContext
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import kotlin.coroutines.resume

/** The friends' backend calls: the invitation an imo invite copies. */
object FriendRepo {
    /** The invitation in the app's language; empty when the backend gives none. */
    suspend fun getInviteText(): String = suspendCancellableCoroutine { cont ->
        httpClientProto.doBigoRequest(GetInviteTextReq(Utils.getLanguage(AppContext.getContext())), object : HttpCallback<PCS_GetInviteTextRes>() {
            override fun onSuccess3(result: PCS_GetInviteTextRes) {
                if (cont.isActive) cont.resume(result.data?.text.takeIf { result.resCode == 0 }.orEmpty())
            }

            override fun onError(errorCode: Int, exception: Throwable?) {
                if (cont.isActive) cont.resume("")
            }
        }, null)
    }
}
