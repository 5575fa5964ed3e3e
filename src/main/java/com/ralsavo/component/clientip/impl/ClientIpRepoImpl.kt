package com.ralsavo.component.clientip.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ralsavo.component.clientip.api.IClientIpRepo
import com.ralsavo.component.clientip.api.Ipv4
import com.ralsavo.component.http.httpClient
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import sg.bigo.arch.mvvm.asLiveData
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.kt.coroutine.AppDispatchers
import java.util.concurrent.TimeUnit

class ClientIpRepoImpl : IClientIpRepo {

    /**
     * Starts from the url list saved by the last updateIpUrls, so fetches can run before init
     * supplies fresh urls.
     */
    private val urlSet = IpPrefs.ipUrlsCache.toMutableSet()
    /**
     * Failure counts live only in memory and are never reset, not even after a success.
     */
    private val errorCounts = mutableMapOf<String, Int>()

    /**
     * Seeded with the last fetched address, Ipv4.ZERO when nothing valid was cached.
     */
    internal val mutableState = MutableLiveData<Ipv4>(
        Ipv4.parse(IpPrefs.clientIpCache) ?: Ipv4.ZERO
    )
    private val liveState = mutableState.asLiveData()
    override val ipLiveData: LiveData<Ipv4> get() = liveState

    override fun init(urls: Set<String>?) {
        // A null set keeps the cached url list.
        if (urls != null) {
            ThreadUtils.post(UrlsUpdateTask(urls, this))
        }
        // repeat every 2 hours with a 96 minute flex window
        WorkManager.getInstance(AppContext.getContext()).enqueueUniquePeriodicWork(
            "ClientIpUpdateWorker",
            ExistingPeriodicWorkPolicy.REPLACE,
            PeriodicWorkRequest.Builder(
                ClientIpUpdateWorker::class.java,
                7200000L,
                TimeUnit.MILLISECONDS,
                5760000L,
                TimeUnit.MILLISECONDS
            ).build()
        )
        // Fetches once right away rather than waiting for the first periodic run. A failed fetch
        // posts Ipv4.ZERO.
        CoroutineScope(AppDispatchers.background()).launch {
            mutableState.postValue(fetchIp())
        }
    }

    override fun updateIpUrls(ipUrls: Set<String>) = synchronized(urlSet) {
        urlSet.clear()
        // Urls already marked invalid are dropped.
        urlSet.addAll(ipUrls.filter { !IpPrefs.ipUrlsInvalid.contains(it) })

        // If every url was marked invalid, the invalid list is replaced and all given urls are
        // used again, so filtering alone never leaves the list empty.
        if (urlSet.isEmpty()) {
            IpPrefs.ipUrlsInvalid = setOf("")
            urlSet.addAll(ipUrls)
        }
        IpPrefs.ipUrlsCache = urlSet.toSet()
        SLog.logDebug(TAG, "update() called  with: ipUrls = [$ipUrls], ipUrlList = [$urlSet], ipUrlsInvalid = [${IpPrefs.ipUrlsInvalid}]")
    }

    /**
     * Urls are tried in set order, and the first reply that parses wins: IpFetchCallback caches it
     * and posts it to [ipLiveData], so each run of ClientIpUpdateWorker refreshes the address. A
     * failed call or an unusable reply counts against its url.
     */
    override suspend fun fetchIp(): Ipv4 = withContext(AppDispatchers.background()) {
        val urls = synchronized(urlSet) { urlSet.toList() }
        for (url in urls) {
            val ret = try {
                suspendCancellableCoroutine<Ipv4?> { continuation ->
                    val request = Request.Builder().url(url).get().build()
                    httpClient.newCall(request)
                        .enqueue(IpFetchCallback(continuation, url, this@ClientIpRepoImpl))
                }
            } catch (e: IllegalArgumentException) {
                // not a url okhttp accepts; counted on the main thread like the other failures
                ThreadUtils.post { handleIpFetchError2(url) }
                null
            }
            if (ret != null) {
                SLog.logDebug(TAG, "fetchIp: success: from $url")
                return@withContext ret
            }
        }
        SLog.logError(TAG, "fetchIp: fail: $urls")
        Ipv4.ZERO
    }

    /**
     * Run on the main thread (FailureRunnable, EmptyResponseRunnable). Blank urls are never
     * counted. From the tenth failure on, the url is added to the invalid list and the url list is
     * rebuilt without it.
     */
    internal fun handleIpFetchError2(url: String) {
        if (url.isNotBlank()) {
            val num = errorCounts[url]
                ?.plus(1)
                ?: 1
            if (num >= 10) {
                val newSet = IpPrefs.ipUrlsInvalid.toMutableSet()
                newSet.add(url)
                IpPrefs.ipUrlsInvalid = newSet
                updateIpUrls(IpPrefs.ipUrlsCache)
            }
            errorCounts[url] = num
            SLog.warn(TAG, "handleIpFetchError() called  with: url = [$url], ipUrlMapErrNum=$errorCounts")
        }
    }

    companion object {
        private const val TAG = "ClientIpRepoImpl"
    }
}
