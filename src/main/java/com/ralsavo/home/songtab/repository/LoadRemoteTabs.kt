/*
 * Fetches song tabs from the backend and stores them in the shared SongTabCache, which is also the
 * list that is returned. A non-forced call skips the request when the cache is marked loaded and
 * is non-empty. On success the cache is rebuilt from the response. On failure it is left as it
 * was, so earlier tabs are still returned.
 */
package com.ralsavo.home.songtab.repository

import com.ralsavo.component.backend.BackendSession
import com.ralsavo.home.songtab.proto.AppTabRequest
import com.ralsavo.home.songtab.proto.GetAppTabResponse
import com.ralsavo.home.songtab.tabs.SongTab
import com.ralsavo.util.SLog
import com.ralsavo.util.Utils
import sg.bigo.common.AppContext
import sg.bigo.httplogin.result.Result2

internal suspend fun loadRemoteTabs(force: Boolean): List<SongTab> {
    // Reuse the already loaded tabs unless a refresh is forced
    if (!force) {
        if (SongTabCache.isSongTabCacheLoaded()) {
            if (!SongTabCache.songTabCache().isEmpty()) {
                return SongTabCache.songTabCache()
            }
        }
    }
    val language = Utils.getLanguage(AppContext.getContext())
    // A missing country code is sent as an empty string.
    val country = Utils.getCountryCode(AppContext.getContext()) ?: ""
    val appTabRequest = AppTabRequest(language, country)
    SLog.debug("SongTabRepository", "getRemoteTabs, req = [$appTabRequest]")
    val reqWithToken = BackendSession.reqWithToken<GetAppTabResponse>(appTabRequest)
    SLog.debug("SongTabRepository", "getRemoteTabs, result = [$reqWithToken]")
    if (reqWithToken is Result2.Success) {
        SongTabCache.songTabCache().clear()
        val tabs = (reqWithToken.data as GetAppTabResponse).data?.tabs
        val countryCode = (reqWithToken.data as GetAppTabResponse).data?.countryCode
        SLog.info("SongTabRepository", "getRemoteTabs, size = [${tabs?.size}] countryCode = [$countryCode]")
        if (tabs != null) {
            for (tabItem in tabs) {
                val id = tabItem.tabId
                val name = tabItem.tabName
                val icon = tabItem.tabIcon
                // Items missing an id, name or icon are dropped; for example, three tabs where one
                // lacks an icon leave two in the cache.
                val songTab = if (id == null || name == null || icon == null) null else SongTab(id, name, icon, countryCode ?: "")
                if (songTab != null) {
                    SongTabCache.songTabCache().add(songTab)
                }
            }
        }
        // If every item was dropped, the flag stays false, so the next non-forced call sends the
        // request again.
        SongTabCache.setSongTabCacheLoaded(!SongTabCache.songTabCache().isEmpty())
    } else if (reqWithToken is Result2.Failure) {
        SLog.error("SongTabRepository", "getRemoteTabs fail, msg = [${reqWithToken.errorCode}] exception = [${reqWithToken.exception}]")
    }
    if (!SongTabCache.songTabCache().isEmpty()) {
        SongTabCache.setSongTabCache(SongTabCache.songTabCache())
    }
    return SongTabCache.songTabCache()
}
