package com.ralsavo.component.clientip.impl

import com.ralsavo.component.clientip.api.Ipv4
import com.ralsavo.component.http.HttpClients
import com.ralsavo.util.SLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import sg.bigo.kt.coroutine.AppDispatchers
import kotlin.coroutines.resume

/**
 * Holds the lookup URLs and publishes the latest fetched address through clientIpFlow, which
 * starts as null.
 */
class ClientIpRepoImpl {
    private val validUrls = mutableListOf<String>()
    internal val clientIpFlow = MutableStateFlow<Ipv4?>(null)

    fun init() {
        GlobalScope.launch(AppDispatchers.background()) {
            // The first lookup runs one second after init, off the caller's thread.
            delay(1000L)
            fetchIp()
        }
    }

    suspend fun fetchIp(): Ipv4? = withContext(AppDispatchers.background()) {
        suspendCancellableCoroutine<Ipv4?> { continuation ->
            // 随机选取一个可用的查询地址，没有则为空
            val url = runBlocking(AppDispatchers.background()) {
                if (validUrls.isEmpty()) "" else validUrls.random()
            }
            // With no URLs left, this resolves to null without sending a request.
            if (url.isEmpty()) {
                continuation.resume(null)
            } else {
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
                HttpClients.getHttpClient().newCall(request)
                    .enqueue(IpFetchCallback(continuation, url, this@ClientIpRepoImpl))
            }
        }
    }

    /**
     * Replaces the whole list, so an empty set makes every later fetch return null.
     */
    fun updateIpUrls(urls: Set<String>) {
        validUrls.clear()
        validUrls.addAll(urls)
    }

    internal fun handleIpFetchError2(url: String) {
        SLog.logError("ClientIpRepoImpl", "ip effective:empty url=$url")
        // A dropped URL is not picked again until updateIpUrls supplies it.
        validUrls.remove(url)
    }
}
