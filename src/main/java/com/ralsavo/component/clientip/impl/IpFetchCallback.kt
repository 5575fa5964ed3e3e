/*
 * Bridges one OkHttp call back into the suspended fetchIp loop, which tries one url at a time. An
 * active continuation is resumed once, either with the parsed address or with null so the loop
 * moves on to the next url. A usable reply is cached and posted to the live data. A failure or
 * unusable reply posts a runnable that counts the error against the url.
 */
package com.ralsavo.component.clientip.impl

import com.ralsavo.component.clientip.api.Ipv4
import com.ralsavo.util.SLog
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import sg.bigo.common.ThreadUtils
import java.io.IOException
import kotlin.coroutines.resume

/**
 * 自定义 Callback，用于处理 IP 请求结果
 */
internal class IpFetchCallback(
    private val continuation: CancellableContinuation<Ipv4?>,
    val url: String,
    val fetchState: ClientIpRepoImpl
) : Callback {

    override fun onFailure(
        call: Call,
        e: IOException
    ) {
        // A cancelled fetch is neither counted nor resumed.
        if (!continuation.isActive) return
        ThreadUtils.post(FailureRunnable(this))
        continuation.resume(null)
    }

    override fun onResponse(call: Call, response: Response) {
        // Nobody is waiting, so the body is closed to release the connection.
        if (!continuation.isActive) {
            response.body()?.close()
            return
        }

        val responseBody = response.body()
        // A non-2xx status or a missing body skips parsing and goes to the error path.
        if (response.isSuccessful && responseBody != null) {
            // Null means the body held no usable address (echo sites end it with a newline), so
            // control falls through to the error path.
            val ipString = responseBody.string().trim().takeIf { Ipv4.parse(it) != null }
            SLog.infoFlagged("ClientIpRepoImpl", "public ip response=$ipString")

            if (ipString != null) {
                val ipv4 = Ipv4.parse(ipString)
                IpPrefs.clientIpCache = ipString
                fetchState.mutableState.postValue(ipv4)
                continuation.resume(ipv4)
                return
            }
        }

        // 响应失败或空内容，处理错误
        responseBody?.close()
        ThreadUtils.post(EmptyResponseRunnable(this))
        continuation.resume(null)
    }
}
