package com.ralsavo.component.http.interceptor

import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.util.SLog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Always sets `Connection: close` on the *request* before dispatch.
 *
 * When [DevPrefs.redundantProtoLog] is on, logs the request
 * (url / method / headers / body) before dispatch and the response headers
 * after.
 */
internal class RalsaVoDebugInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // header() replaces any Connection value the caller set. The request is rebuilt even when
        // logging is off.
        val request = original.newBuilder().header("Connection", "close").build()
        // "== true" treats a null preference as off. The flag is read again after proceed, so
        // toggling it mid-call can log only one side.
        if (DevPrefs.redundantProtoLog.value == true) {
            SLog.logDebug("RalsaVoDebugInterceptor", "[proto] req url:" + request.url())
            SLog.logDebug("RalsaVoDebugInterceptor", "[proto] req method:" + request.method())
            SLog.logDebug("RalsaVoDebugInterceptor", "[proto] req header:\n" + request.headers())
            SLog.logDebug("RalsaVoDebugInterceptor", "[proto] req body:\n" + request.bodyToString())
        }
        val response = chain.proceed(request)
        if (DevPrefs.redundantProtoLog.value == true) {
            // Only headers are logged, so the response body stream is left unread for the caller.
            SLog.logDebug("RalsaVoDebugInterceptor", "[proto] resp.headers():" + response.headers())
        }
        return response
    }
}
