/*
 * Saves API responses as JSON in a disk cache and reads them back typed. saveApiCache wraps
 * serialized data in a CacheEntry with the app version code and save time, then writes it under
 * its key. getApiCache reads that key's file, applies an optional validator, then deserializes the
 * payload with the caller's Type.
 */
package com.ralsavo.component.cache

import com.ralsavo.component.cache.disk.DiskCache
import com.ralsavo.component.cache.disk.DiskCacheValue
import com.ralsavo.unit.init.DiskLruCacheUnit
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.SLog
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.common.AppInfo
import sg.bigo.common.FileUtils
import sg.bigo.kt.coroutine.AppDispatchers

object ApiCacheHelper {

    private const val TAG = "ApiCacheHelper"

    @JvmStatic
    fun <T> saveApiCache(key: String, data: T) {
        // Fire-and-forget in a new scope, so callers cannot await the write or learn it failed.
        CoroutineScope(AppDispatchers.background()).launch {
            try {
                val versionCode = AppInfo.getVersionCode()
                val value = GsonHelper.getGson().toJson(data)
                val entry = CacheEntry(versionCode, key, value, System.currentTimeMillis())
                withContext(AppDispatchers.background()) {
                    runWithCache {
                        put(entry.key, DiskCacheValue.fromJson(GsonHelper.getGson().toJson(entry)))
                    }
                }
            } catch (t: Throwable) {
                SLog.errorFlagged(TAG, "saveCacheFailed", t)
            }
        }
    }

    suspend fun <T> getApiCache(key: String, validator: CacheValidator?, type: Type): T? {
        val diskCacheValue = withContext(AppDispatchers.background()) {
            runWithCache {
                val file = getFile(key)
                // A missing file makes getApiCache return null.
                if (!FileUtils.exists(file)) return@runWithCache null
                val json = FileUtils.readString(file)
                GsonHelper.getGson().fromJson(json, CacheEntry::class.java)
            }
        } ?: return null
        // A null validator accepts any stored entry.
        validator?.let {
            if (!it.isValid()) return null
        }
        return try {
            // The payload is a second JSON string, so a Type mismatch is logged and returns null.
            GsonHelper.getGson().fromJson(diskCacheValue.data, type)
        } catch (t: Throwable) {
            SLog.errorFlagged(TAG, "getApiCache, error", t)
            null
        }
    }

    // Runs the block on the disk cache; null if the cache is unavailable or the block throws.
    private fun <T> runWithCache(lambda: DiskCache.() -> T): T? {
        val diskCache = DiskLruCacheUnit.diskCache?.get(TAG) ?: return null
        return try {
            diskCache.lambda()
        } catch (t: Throwable) {
            SLog.errorFlagged(TAG, "cacheWithTry", t)
            null
        }
    }
}
