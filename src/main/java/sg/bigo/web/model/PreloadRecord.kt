/*
 * Collects flags, URLs and info strings about how one resource request was handled. It reports
 * them as a string parameter map or as debug log text.
 */
package sg.bigo.web.model

import sg.bigo.web.WebViewSDK
import sg.bigo.web.digest.ResponseHelper

class PreloadRecord {
    var findCache: Boolean = false
    var nervInfo: String? = null
    var httpInfo: String? = null
    var linkdInfo: String? = null

    var allowCache: Boolean = false
    var replaced: Boolean = false
    var allow: Boolean = false
    var requestUrl: String? = null
    var pageUrl: String? = null
    var resUrl: String? = null

    /**
     * Defaults to WebViewSDK.TUNNEL_HTTP, which isPreload treats as no preload download.
     */
    var downloadType: Int = WebViewSDK.TUNNEL_HTTP
    var downloadMap: HashMap<String, String> = HashMap()
    var cacheMap: HashMap<String, String> = HashMap()

    /**
     * Starts true and is reported as final_result and in both log lines.
     */
    var finalResult = true
    /**
     * Each message added here is logged as its own exception= entry.
     */
    val exceptions: ArrayList<String> = ArrayList()

    /**
     * True only when allow is set and at least one of replacement, cache filtering or a non-HTTP
     * download tunnel applies; allow=false always gives false.
     */
    fun isPreload() = allow && (replaced || allowCache || downloadType != WebViewSDK.TUNNEL_HTTP)

    fun toParamMap(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // Booleans are encoded as "1"/"0" and null strings are left out, so the map has between 6
        // and 11 keys.
        params["filter_v"] = "1"
        resUrl?.let { params["res_url"] = it }
        pageUrl?.let { params["page_url"] = it }
        params["allow"] = if (allow) "1" else "0"
        params["allow_cache"] = if (allowCache) "1" else "0"
        params["find_cache"] = if (this.findCache) "1" else "0"
        params["download_type"] = downloadType.toString()
        nervInfo?.let { params["nerv"] = it }
        httpInfo?.let { params["http"] = it }
        linkdInfo?.let { params["linkd"] = it }
        params["final_result"] = if (finalResult) "1" else "0"
        return params
    }

    fun logResult() {
        val builder = StringBuilder()
        builder.append("$resUrl >> ")
            .append("1.allow=$allow; ")
            .append("2.replaced=$replaced; ")
            .append("3.cacheFilter=$allowCache; ")
            .append("4.download_type=$downloadType; ")
        // The cache lookup result and the download and cache maps are logged only when cache
        // filtering was allowed.
        if (this.allowCache) {
            builder.append("5.cacheResult=$findCache; ")
            downloadMap.entries.forEach { builder.append("download ${it.key}=${it.value}; ") }
            cacheMap.entries.forEach { builder.append("caches ${it.key}=${it.value}; ") }
        }
        builder.append("6.finalResult=$finalResult; ")
        exceptions.forEach { builder.append("exception=$it; ") }
        val message = builder.toString()
        ResponseHelper.logDebug(message)
    }

    fun logPreload() {
        val builder = StringBuilder()
        // Unlike logResult, this omits the allow, replaced, cache filter and download type fields.
        builder.append("$resUrl >> Preload >>")
        if (this.allowCache) {
            builder.append("5.cacheResult=$findCache; ")
            downloadMap.entries.forEach { builder.append("download ${it.key}=${it.value}; ") }
            cacheMap.entries.forEach { builder.append("caches ${it.key}=${it.value}; ") }
        }
        builder.append("6.finalResult=$finalResult; ")
        exceptions.forEach { builder.append("exception=$it; ") }
        val message = builder.toString()
        ResponseHelper.logDebug(message)
    }
}
