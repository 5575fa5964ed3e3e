package com.ralsavo.produce.feedback.viewmodel

import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.produce.feedback.proto.FeedBackReq
import com.ralsavo.produce.feedback.proto.PCS_FeedBackRes
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2

public suspend fun FeedBackViewModel.submitFeedBack(feedSource: String, feedContent: String) {
    val req = FeedBackReq(feedSource, feedContent)
    // Offline, no request is sent and a local failure is used instead, so observers receive 1.
    val res: Result2<PCS_FeedBackRes> = if (NetworkUtils.isNetworkAvailable()) {
        val client = httpClientProto
        // Suspends until ResumeCallback resumes cont; cancelling the caller ends the wait.
        suspendCancellableCoroutine { cont ->
            client.doBigoRequest(req, ResumeCallback(cont), null)
        }
    } else {
        Result2.Failure(-18080, IOException("not net"))
    }
    // A 401 goes to BackendHelper first; observers still receive 1.
    if (res is Result2.Failure && res.errorCode == 401) {
        BackendHelper.handleTokenInvalid()
    }
    // 0 reports success, 1 reports failure
    if (res is Result2.Success && res.data.resCode == 0) {
        feedBackResult.postValue(0)
    } else {
        feedBackResult.postValue(1)
    }
}
