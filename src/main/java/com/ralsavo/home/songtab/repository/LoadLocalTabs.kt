/*
 * Restores song tabs from the API cache into the shared SongTabCache and returns that shared list
 * rather than a local copy.
 */
package com.ralsavo.home.songtab.repository

import com.google.gson.reflect.TypeToken
import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.home.songtab.tabs.SongTab
import com.ralsavo.util.SLog

internal suspend fun loadLocalTabs(): ArrayList<SongTab> {
    val list = ArrayList<SongTab>()
    // The Gson TypeToken keeps the generic element type, so the cached list is read back as
    // SongTab items.
    val localTabs = ApiCacheHelper.getApiCache<ArrayList<SongTab>>("sing_tab", null, object : TypeToken<ArrayList<SongTab>>() {}.type)
    SLog.debug("SongTabRepository", "get tab from local: [$localTabs]")
    if (localTabs != null) {
        list.addAll(localTabs)
    }
    SongTabCache.songTabCache().clear()
    SongTabCache.songTabCache().addAll(list)
    return SongTabCache.songTabCache()
}
