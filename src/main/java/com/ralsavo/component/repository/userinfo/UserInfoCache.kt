package com.ralsavo.component.repository.userinfo

import androidx.z.a

object UserInfoCache {

    private val cache = a<Long, CacheData>(500)

    fun get(uid: Long): CacheData? {
        return cache.z(uid)
    }

    /**
     * An existing entry with a higher cacheType is kept and the new one is dropped.
     */
    fun put(uid: Long, userCacheData: CacheData) {
        get(uid)?.apply {
            if (cacheType > userCacheData.cacheType) {
                return
            }
        }
        cache.z(uid, userCacheData)
    }
}
