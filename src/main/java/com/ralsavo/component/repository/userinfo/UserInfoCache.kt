/*
 * Process-wide LRU store of at most 500 CacheData entries keyed by uid, where put refuses to
 * overwrite an entry of higher cacheType.
 */
package com.ralsavo.component.repository.userinfo

import androidx.collection.LruCache

object UserInfoCache {

    private val cache = LruCache<Long, CacheData>(500)

    fun get(uid: Long): CacheData? {
        return cache.get(uid)
    }

    fun put(uid: Long, userCacheData: CacheData) {
        get(uid)?.apply {
            if (cacheType > userCacheData.cacheType) {
                return
            }
        }
        cache.put(uid, userCacheData)
    }
}
