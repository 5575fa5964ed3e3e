package com.ralsavo.home.songtab.repository

import com.ralsavo.component.cache.ApiCacheHelper
import com.ralsavo.home.songtab.tabs.SongTab

/**
 * The song tabs last loaded, in memory; [setSongTabCache] also stores them on disk under "sing_tab",
 * where [loadLocalTabs] reads them on the next start.
 */
internal object SongTabCache {
    private val tabs = ArrayList<SongTab>()
    private var loaded = false

    fun songTabCache(): ArrayList<SongTab> = tabs

    fun isSongTabCacheLoaded(): Boolean = loaded

    fun setSongTabCacheLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setSongTabCache(tabs: List<SongTab>) {
        ApiCacheHelper.saveApiCache("sing_tab", ArrayList(tabs))
    }
}
