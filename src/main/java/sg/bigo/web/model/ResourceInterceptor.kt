/*
 * Decides for each resource whether it comes from DCache's disk cache, fills the cache on a miss,
 * and notes each step in a PreloadRecord. The preload path (the instance intercept) and the
 * WebView path (the companion intercepts) both go through load. The preload closes the stream and
 * reports only whether the entry exists, while the WebView path wraps the stream with the cached
 * headers.
 */
package sg.bigo.web.model

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import okhttp3.Request
import okio.buffer
import sg.bigo.web.cache.DCache
import sg.bigo.web.digest.ResponseHelper
import sg.bigo.web.digest.WebUtils

/**
 * Serves the page resources DCache.shouldCache allows from its disk cache. A miss is fetched over
 * HTTP, stored (entry 0 the headers as JSON, entry 1 the body) and served from the cache; a null
 * answer leaves the load to the WebView.
 */
class ResourceInterceptor {

    /**
     * Preloads url as its own page; true when it is in the cache afterwards.
     */
    fun intercept(url: String): Boolean {
        // pageUrl is the resource itself, so shouldCache judges the url against its own page.
        val record = PreloadRecord().apply { resUrl = url; pageUrl = url }
        val cached = load(url, url, record)?.also { it.inputStream?.close() } != null
        record.logPreload()
        return cached
    }

    companion object {
        /**
         * Only GET requests are looked at; any other method gives null, and the resource loads
         * normally.
         */
        @JvmStatic
        fun intercept(request: WebResourceRequest, pageUrl: String): WebResourceResponse? =
            if (request.method == WebConstants.METHOD_GET) intercept(request.url.toString(), pageUrl) else null

        @JvmStatic
        fun intercept(url: String, pageUrl: String): WebResourceResponse? {
            val record = PreloadRecord().apply { resUrl = url; this.pageUrl = pageUrl }
            val response = load(url, pageUrl, record)
            record.logResult()
            response ?: return null
            val headers = response.header.orEmpty()
            // The mime type is taken from the url and the charset from the cached headers.
            return WebResourceResponse(WebUtils.getMimeType(url), WebUtils.getCharset(headers), response.inputStream)
                .apply { responseHeaders = headers }
        }

        private fun load(url: String, pageUrl: String, record: PreloadRecord): Response? {
            record.allowCache = DCache.shouldCache(pageUrl, url)
            if (!record.allowCache) return null
            return try {
                val key = DCache.toCacheKey(url)
                // A hit returns from load at once, so no request is made.
                DCache.diskCache.get(key)?.let {
                    record.findCache = true
                    return ResponseHelper.toWebResponse(it)
                }
                DCache.httpClient.newCall(Request.Builder().url(url).build()).execute().use { fetched ->
                    record.httpInfo = fetched.code().toString()
                    val body = fetched.body()
                    // A failed status, a missing body or an entry that cannot be edited stores
                    // nothing and gives null, with the status code already noted.
                    if (!fetched.isSuccessful || body == null) return null
                    val editor = DCache.diskCache.edit(key) ?: return null
                    try {
                        val headers = fetched.headers().names().associateWith { fetched.header(it).orEmpty() }
                        editor.newSink(0).buffer().use { it.writeUtf8(ResponseHelper.mapToJson(headers)) }
                        ResponseHelper.saveStream(editor, body.byteStream())
                    } finally {
                        // Runs even when the save throws, discarding an edit left uncommitted.
                        editor.abortUnlessCommitted()
                    }
                }
                // The response is read back from the cache, so the served stream comes from disk;
                // it is null when the entry was not stored.
                DCache.diskCache.get(key)?.let { ResponseHelper.toWebResponse(it) }
            } catch (e: Exception) {
                // Any exception, including a network failure, marks the record failed, keeps its
                // text and gives null.
                record.finalResult = false
                record.exceptions.add(e.toString())
                null
            }
        }
    }
}
