package com.ralsavo.component.http.interceptor

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.env.AppEnv
import com.ralsavo.util.SLog
import okhttp3.Interceptor
import okhttp3.Response
import sg.bigo.httplogin.ext.RequestIdGenerator

/**
 * Injects common HTTP headers into every outgoing request:
 * - `request-id`   – per-request id from [RequestIdGenerator.nextId]
 * - `bigo-appid`   – value of [AppEnv.configVersion]
 * - `bigo-device-id` – device id from [AppEnv.deviceIdDefault]
 * - `bigo-uid`     – uid from [AccountManager2.getUid]
 *
 * In non-release builds, also sets `Connection: close` and logs the
 * generated request-id.
 *
 * Existing headers are not overwritten (see [setHeaderIfAbsent]).
 */
internal class RalsaVoHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Each header is set only if the caller has not set it, so per-call values win. nextId()
        // still runs on every request, even when request-id is already present.
        var request = chain
            .request()
            .setHeaderIfAbsent("request-id", RequestIdGenerator.nextId().toString())
            .setHeaderIfAbsent("bigo-appid", AppEnv.configVersion.toString())
            .setHeaderIfAbsent("bigo-device-id", AppEnv.deviceIdDefault)
            .setHeaderIfAbsent("bigo-uid", AccountManager2.getUid().toString())
        // Unlike the headers above, Connection: close replaces any existing value. The log shows
        // the final request-id, whether caller-set or generated.
        if (!AppEnv.isAppRelease) {
            request = request.newBuilder().header("Connection", "close").build()
            SLog.logDebug("RalsaVoInterceptor", "request-id : " + request.header("request-id"))
        }
        return chain.proceed(request)
    }
}
