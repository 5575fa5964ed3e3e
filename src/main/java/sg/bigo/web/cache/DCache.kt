/*
 * Decides which web resources may be served from a disk cache, and keeps the config behind that
 * decision current. init opens a DiskLruCache, restores the last saved config from
 * SharedPreferences on a background thread, and schedules ConfigUpdateLoop, which runs fetchConfig
 * on a dedicated handler thread. fetchConfig downloads JSON and parses it through readCacheFilter
 * and parseAppletInfo. It then evicts entries of applets whose md5 changed, swaps in the new
 * cacheFilter and persists the raw body. shouldCache checks a resource against cacheFilter and
 * urlMapping, and toCacheKey derives the disk key for a URL.
 */
package sg.bigo.web.cache

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.cache.DiskLruCache
import okhttp3.internal.io.FileSystem
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONObject
import sg.bigo.web.WebViewSDK
import sg.bigo.web.digest.Md5Utils
import sg.bigo.web.digest.ResponseHelper
import sg.bigo.web.digest.WebUtils
import sg.bigo.web.jsbridge.JsBridgeManager
import sg.bigo.web.report.WebKitReport
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

object DCache {

    /**
     * 更新周期 10 min
     */
    internal val updateInterval: Long = 10 * 60 * 1000L
    /**
     * Exposes the single config looper so ConfigUpdateLoop can re-post itself; every fetch runs
     * serialized on that thread.
     */
    internal val handler: Handler
        get() {
            return configHandler
        }

    /**
     * Blank until init; fetchConfig returns at once while it is blank, and updateConfig may
     * replace it.
     */
    private var configUrl: String = ""

    /**
     * Set only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var diskCache: DiskLruCache
    /**
     * A non-HTML resource is cacheable only if its query-stripped URL ends with one of these;
     * matching is case-sensitive, so ".PNG" does not qualify.
     */
    private val cacheSuffix = listOf(
        ".js", ".css", ".png", ".jpg", ".gif", ".jpeg", ".webp", ".mp4", ".ico", ".svg", ".json"
    )
    /**
     * Null until a saved or fetched config parses; while it is null, shouldCache returns false for
     * every resource.
     */
    private var cacheFilter: CacheFilter? = null
    private const val cacheSpKey = "CACHE_SP_KEY"
    /**
     * Null until init's background thread runs, so a fetch that finishes earlier skips persisting
     * the body.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Created on first access, which also starts the backing HandlerThread.
     */
    private val configHandler by lazy {
        HandlerThread("configUpdateHandler").apply { start() }.run {
            Handler(this.looper)
        }
    }
    internal val httpClient = OkHttpClient.Builder().build()
    private const val cacheDirName = "web_view_res"

    private const val maxCacheSize = 10 * 1024 * 1024L // 10M

    /**
     * Maps a new page index URL to the old one given to addUrlMapping, so applets that list the
     * old URL still match.
     */
    private val urlMapping = hashMapOf<String, String>()

    /**
     * 初始化
     * @param maxCacheSizeConfig cacheDir maxCacheSize
     */
    fun init(context: Context, configURL: String, cacheDir: File? = null, maxCacheSizeConfig: Long? = null) {
        // Defaults to web_view_res under the app's files directory.
        val cacheDirRealInit = cacheDir ?: File(context.filesDir, cacheDirName)
        configUrl = configURL
        // App version 1 and two values per entry; the size limit falls back to 10 MB when none is
        // given.
        diskCache = DiskLruCache.create(FileSystem.SYSTEM, cacheDirRealInit, 1, 2, maxCacheSizeConfig?: maxCacheSize)
        // Preferences are read off the calling thread; a stored config that fails to parse is
        // ignored, and cacheFilter stays null.
        thread {
            preferences = context.getSharedPreferences("WebView_D_Cache", Context.MODE_PRIVATE)
            preferences?.getString(cacheSpKey, "")?.takeIf { it.isNotEmpty() }?.let { configStr ->
                try {
                    cacheFilter = readCacheFilter(JSONObject(configStr))
                    ResponseHelper.logDebug("finish cacheFilter init ")
                } catch (e: Exception) {
                }
            }
        }
        // The first network fetch happens only after one full interval; until then only the
        // restored config applies.
        configHandler.postDelayed(ConfigUpdateLoop(), updateInterval)

    }

    fun addUrlMapping(old: String, new: String) {
        // Both sides are normalised with toIndexUrl, the same form shouldCache looks up; a later
        // call for the same new URL overwrites its target.
        val newStrip = WebUtils.toIndexUrl(new)
        val oldStrip = WebUtils.toIndexUrl(old)
        urlMapping[newStrip] = oldStrip
    }

    fun updateConfig() {
        // Only a non-null replacement switches the config URL and posts an immediate fetch to the
        // config thread; null leaves everything unchanged.
        WebViewSDK.INSTANC.checkReplace(configUrl).also { replaceUrl ->
            ResponseHelper.logDebug("DCache updateConfig $configUrl >> $replaceUrl")
            if (replaceUrl != null) {
                configUrl = replaceUrl
                handler.post(UpdateConfigTask)
            }
        }
    }

    private fun readCacheFilter(json: JSONObject): CacheFilter {
        val filter = CacheFilter(
            appName = json.optString("appName"),
            lastModify = json.optLong("lastModify", -1),
            applets = arrayListOf()
        )
        // Each key of appletsInfoTable names an applet; values that are not JSON objects are
        // skipped, and applet order follows the key iterator.
        json.optJSONObject("appletsInfoTable")?.let { infoTable ->
            infoTable.keys()?.let { appNames ->
                while (appNames.hasNext()) {
                    val key = appNames.next()
                    key ?: continue
                    infoTable.optJSONObject(key)?.let { appName ->
                        filter.applets.add(parseAppletInfo(key, appName))
                    }
                }
            }
        }
        return filter
    }

    private fun parseAppletInfo(name: String, appInfo: JSONObject): AppletInf {
        // A missing url array yields an empty list, and empty entries are dropped; an applet with
        // no URLs never matches in shouldCache.
        val urlArray = appInfo.optJSONArray("url")
        val permanent = appInfo.optBoolean("permanent", false)
        val md5 = appInfo.optString("md5")
        val urls = arrayListOf<String>()
        if (urlArray != null) {
            val count = urlArray.length()
            for (index in 0 until count) {
                val url = urlArray.optString(index)
                if (url.isNullOrEmpty()) continue
                urls.add(url)
            }
        }
        return AppletInf(
            name = name,
            permanent = permanent,
            urls = urls,
            md5 = md5
        )
    }


    /**
     * Removes disk entries for every URL of a new applet whose name already existed with a
     * different md5; new or dropped applets are left alone. Example: old shop md5 a1, new shop md5
     * b2 with urls u1 and u2, so the keys toCacheKey(u1) and toCacheKey(u2) are removed. It must
     * run before cacheFilter is replaced, because it reads the old filter.
     */
    @Throws(IOException::class)
    private fun cleanExpiredResources(newConfig: CacheFilter) {
        ResponseHelper.logWarn("cleanExpiredResource")
        val cloneConfig = newConfig.copy()
        val tempCacheFilter = cloneConfig
        val oldMapConfig = hashMapOf<String, String>()
        val expiredUrls = arrayListOf<String>()
        cacheFilter?.also { oldConfig ->
            oldConfig.applets.forEach { app ->
                oldMapConfig[app.name] = app.md5
            }
        }
        tempCacheFilter.applets.forEach { newApp ->
            if (oldMapConfig.containsKey(newApp.name) && oldMapConfig[newApp.name] != newApp.md5) {
                expiredUrls.addAll(newApp.urls)
            }
        }
        // remove reports whether an entry existed; that result is only logged.
        expiredUrls.forEach { url ->
            ResponseHelper.logWarn("diskCache.remove $url = ${diskCache.remove(toCacheKey(url))}")
        }
    }

    /**
     * Returns false when caching is disabled or the resource fails the white list. An HTML
     * resource also needs the HTML switch, and must itself appear, raw or query-stripped, in some
     * applet's urls. Any other resource qualifies when an applet lists the page's index URL, or
     * the old URL mapped to it, and the stripped resource ends with a cacheSuffix entry.
     */
    fun shouldCache(pageUrl: String, resUrl: String): Boolean {
        if (!WebViewSDK.INSTANC.isEnableCache()) {
            ResponseHelper.logError("checkCacheFilter disable")
            return false
        }
        if (!JsBridgeManager.getInstance().matchWhiteList(resUrl)) {
            ResponseHelper.logError("checkCacheFilter while list fail $resUrl")
            return false
        }
        val indexUrl = WebUtils.toIndexUrl(pageUrl)
        // Null when no mapping exists; null never equals a listed URL, so only indexUrl can match
        // then.
        val oldUrl = urlMapping[indexUrl]
        val strip = WebUtils.stripQuery(resUrl)
        if (strip.endsWith(".html")) {
            if (WebViewSDK.INSTANC.isEnableCacheHtml()) {
                return (cacheFilter?.applets?.any {
                    it.urls.contains(strip) || it.urls.contains(resUrl)
                } == true).also {
                    ResponseHelper.logWarn("checkCacheFilter HTML = $it $resUrl")
                }
            } else {
                ResponseHelper.logWarn("checkCacheFilter HTML = false $resUrl")
                return false
            }
        } else {
            // Example: if an applet lists the page's index URL, a .webp resource returns true,
            // while a .woff one falls through to false.
            cacheFilter?.applets?.forEach {
                if (it.urls.contains(indexUrl) || it.urls.any { oldUrl == it }) {
                    cacheSuffix.forEach { suffix ->
                        if (strip.endsWith(suffix)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun toCacheKey(url: String): String {
        // The trailing slash is removed first, so ".../app/" and ".../app" share one key; the key
        // is the lowercase hex MD5 of the UTF-8 bytes.
        return url.removeSuffix("/").encodeUtf8().md5().hex()
    }

    fun preloadResources(urls: List<String>) {
        // Each call starts its own thread, and nothing waits for it.
        Thread(PreloadTask(urls)).start()
    }

    /**
     * A blocking network call; it runs on the config handler thread through ConfigUpdateLoop or
     * UpdateConfigTask.
     */
    internal fun fetchConfig() {
        if (configUrl.isBlank()) return
        try {
            ResponseHelper.logDebug("request update config @$configUrl ")
            val response = httpClient.newCall(Request.Builder().url(configUrl).build()).execute()
            ResponseHelper.logDebug("request update config = ${response.isSuccessful} @$configUrl ")
            // An HTTP failure is reported with its status code and leaves the current filter and
            // the saved config unchanged.
            if (!response.isSuccessful) {
                // http 错误
                WebKitReport.reportCheck(configUrl, false, response.code().toString(), "")
                response.close()
                return
            }
            response.body()?.string()?.let { body ->
                try {
                    // Evict changed applets, swap the filter, then persist the body, so the stored
                    // config matches the one in memory; a parse error skips all three.
                    readCacheFilter(JSONObject(body)).also { newFilter ->
                        cleanExpiredResources(newFilter)
                        cacheFilter = newFilter
                    }
                    // commit writes synchronously, which blocks only the config thread here.
                    preferences?.edit()?.putString(cacheSpKey, body)?.commit()
                    // The success report carries the MD5 of the raw body.
                    WebKitReport.reportCheck(configUrl, true, response.code().toString(), Md5Utils.md5(body))
                } catch (e: Exception) {
                    // parse error
                }
            }
        } catch (exception: Exception) {
            // request error
        }
    }


}
