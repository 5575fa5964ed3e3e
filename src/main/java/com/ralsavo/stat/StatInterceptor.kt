/*
 * Marks the network stages of a request tagged with a stat_id header in DownloadUploadStat. It
 * marks the request start with c_ip "0", then either the failure with the thrown error, which is
 * rethrown, or the file size and the acknowledgement with URL and code. Untagged requests pass
 * through without any marks.
 */
package com.ralsavo.stat

import okhttp3.Interceptor
import okhttp3.Response
import sg.bigo.bigohttp.ClientHolder

internal class StatInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        try {
            ClientHolder.getRetryCount()
        } catch (unused: Exception) {
        }
        val statId = request.header("stat_id")
        statId?.let {
            DownloadUploadStat.markNetReq2(it)
            DownloadUploadStat.markExtra2(it, "c_ip" to "0")
        }
        val response = try {
            chain.proceed(request)
        } catch (th: Throwable) {
            statId?.let {
                DownloadUploadStat.markOpFail2(it, th)
            }
            throw th
        }

        response.body()?.let {
            // OkHttp's contentLength returns -1 when the length is unknown, so file_size can be
            // "-1".
            val length = (it.contentLength()).toString()
            statId?.let {
                DownloadUploadStat.markExtra2(it, "file_size" to length)
            }
        }
        statId?.let {
            DownloadUploadStat.markNetAck2(it, response.request().url().toString(), response.code())
        }
        return response
    }

    companion object
}
