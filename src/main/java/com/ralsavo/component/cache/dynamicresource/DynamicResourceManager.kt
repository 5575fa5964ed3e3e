/*
 * Fetches remote resources into the disk cache named "dynamic-resource". Each URL's MD5 hex is
 * both the key and the name of a temporary file. A request first checks that cache. On a miss it
 * downloads into the temporary file, allowing up to two attempts, and requires the file to be
 * non-empty. It then streams the file into the cache and deletes the temporary copy. startDownload
 * runs a list of requests in order on a background coroutine and then notifies the listener. When
 * DiskLruCacheUnit has no cache, lookups return null and caching fails.
 */
package com.ralsavo.component.cache.dynamicresource

import android.text.TextUtils
import com.ralsavo.component.cache.disk.DiskCache
import com.ralsavo.component.cache.disk.entry.EntryFactory
import com.ralsavo.component.download.DownloadManager
import com.ralsavo.component.download.DownloadRequest
import com.ralsavo.component.download.SingleShotListener
import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.stat.DownloadUploadStat
import com.ralsavo.unit.init.DiskLruCacheUnit
import com.ralsavo.util.getTempDir
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import sg.bigo.common.DigestUtils
import sg.bigo.common.FileUtils
import sg.bigo.kt.coroutine.AppDispatchers
import sg.bigo.log.LogFacade
import sg.bigo.log.Logger
import java.io.File
import java.io.FileNotFoundException

object DynamicResourceManager {

    private const val TAG = "DynamicResource"

    /**
     * Returns null when the disk cache is absent or has no entry for the URL's MD5 key.
     */
    fun getCachedFile(url: String) = url.queryFileFromCache()

    fun startDownload(resources: List<DynamicResource>, listener: DynamicResourceListener?) {
        // A new scope is created per call, so no caller lifecycle cancels it. Items run one at a
        // time because requestResource suspends until each finishes.
        CoroutineScope(AppDispatchers.background()).launch {
            resources.forEach { requestResource(it.url, it.type) }
            // Fires even if every download or cache step failed.
            listener?.onComplete()
        }
    }

    /**
     * Download and caching failures are only logged, and the function returns normally.
     */
    suspend fun requestResource(url: String, type: DownloadType) {
        withContext(AppDispatchers.io()) {
            val file = getCachedFile(url)
            // An existing cache entry skips the download entirely.
            if (FileUtils.exists(file)) {
                LogFacade.info(TAG, "Resource has already exists! url = $url")
                return@withContext
            }
            if (!downloadWithRetry(url, type)) {
                LogFacade.error(TAG, "Download resource fail! url = $url")
                return@withContext
            }
            // Recomputes the same temporary path that download() wrote to, since both derive it
            // from the URL's MD5.
            url.resolveCacheFile().run {
                if (!putIntoCache(url.md5Hex())) {
                    LogFacade.error(TAG, "Cache resource fail! url = $url")
                    return@withContext
                }
                // The temporary file is removed only after a successful put. If caching fails, it
                // stays in the temp directory.
                FileUtils.deleteFile(this)
                LogFacade.info(TAG, "Request resource success!$url")
            }
        }
    }

    // a failed download is attempted once more
    private suspend fun downloadWithRetry(url: String, type: DownloadType): Boolean {
        // Two attempts in total, with no delay between them.
        val success = url.download(type)
        if (!success) {
            return url.download(type)
        }
        return true
    }

    private suspend fun String.download(type: DownloadType): Boolean {
        // An empty URL fails without enqueueing, so both attempts return false immediately.
        if (TextUtils.isEmpty(this)) {
            Logger.warn(TAG, "download photo fail! url == $this")
            return false
        }
        // Ties the start mark to the success or fail mark made later in DownloadCallback.
        val key = DownloadUploadStat.urlKey(this)
        DownloadUploadStat.markStat2("dynamic_res", "download", key)
        DownloadUploadStat.markOpStart2(key)
        val file = resolveCacheFile()
        // Suspends until DownloadCallback resumes. Its boolean is discarded, and success is judged
        // from the file on disk instead.
        suspendCancellableCoroutine<Boolean> { cont ->
            DownloadManager.getInstance()
                .enqueue(
                    DownloadRequest(
                        this,
                        file.absolutePath,
                        DownloadUploadStat.urlKey(this),
                        type,
                        listener = SingleShotListener(
                            DownloadCallback(
                                cont,
                                this,
                                file,
                                type,
                                key
                            )
                        )
                    )
                )
        }
        // check file and size
        return if (!FileUtils.exists(file)) {
            false
        } else file.calculateSize() > 0
    }

    /**
     * Returns false if the cache is absent or the file cannot be opened. Other exceptions from put
     * propagate.
     */
    private fun File.putIntoCache(cacheKey: String): Boolean {
        try {
            (diskCache ?: return false).put(cacheKey, EntryFactory.fromStream(inputStream()))
        } catch (e: FileNotFoundException) {
            LogFacade.errorWithThrowable(TAG, "catch a exception!", e)
            return false
        }
        return true
    }

    private fun String.queryFileFromCache() = diskCache?.get(md5Hex())

    /**
     * Resolved on every access, so it reflects whether DiskLruCacheUnit currently has a cache.
     */
    private val diskCache: DiskCache?
        get() = DiskLruCacheUnit.diskCache?.get("dynamic-resource")

    private fun String.md5Hex() = DigestUtils.md5Hex(this)

    /**
     * Concurrent requests for the same URL resolve to the same file.
     */
    private fun String.resolveCacheFile() = File(getTempDir(), this.md5Hex())

    /**
     * A missing file counts as 0 and a directory sums its entries recursively, for example files
     * of 3 and 5 bytes give 8.
     */
    private fun File.calculateSize(): Long {
        if (!this.exists()) {
            return 0
        }
        if (this.isDirectory) {
            var size: Long = 0
            listFiles().forEach { file ->
                size += file?.calculateSize() ?: 0
            }
            return size
        }
        return length()
    }
}
