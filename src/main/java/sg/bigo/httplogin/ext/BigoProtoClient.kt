/*
 * Posts a JSON-serialized request to its own URL on this OkHttpClient and routes the asynchronous
 * result to an HttpCallback through BigoProtoCallback. Every error path goes through one handler
 * that calls onError and logs when HttpLoginConfig.isDebug is set.
 */
package sg.bigo.httplogin.ext

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import sg.bigo.bigohttp.BigoLog
import sg.bigo.httplogin.HttpLoginConfig
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonSerializable
import sg.bigo.httplogin.result.JsonUnmarshallable

private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")

@JvmOverloads
fun <E : JsonUnmarshallable> OkHttpClient.doBigoRequest(req: JsonSerializable, callback: HttpCallback<E>, tag: String? = null) {
    val failedHandler: (code: Int, throwable: Throwable?) -> Unit = { i, t ->
        callback.onError(i, t)
        if (HttpLoginConfig.isDebug)
            BigoLog.logInfo("BigoProtoClient", "onFailure:${req.getUrl()}, code:$i, error:$t")
    }
    // A serialization failure reports 1001 and returns before any call is made.
    val body = try {
        req.toJson2()
    } catch (e: Exception) {
        failedHandler(1001, e)
        return
    }
    val jsonBody = RequestBody.create(
        JSON_MEDIA_TYPE,
        body
    )
    val request = Request.Builder()
        .url(req.getUrl())
        .post(jsonBody)
        .tag(tag)
        .build()
    if (HttpLoginConfig.isDebug)
        BigoLog.logError("BigoProtoClient", "doRequest:${req.getUrl()}, req:$body")
    // enqueue returns at once; the callback later runs on an OkHttp worker thread, not the
    // caller's.
    newCall(request).enqueue(
        BigoProtoCallback(
            callback,
            failedHandler,
            req
        )
    )
}
