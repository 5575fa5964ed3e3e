/*
 * Keeps follow items in memory in a concurrent map keyed by uid. put and putAll fill the map, and
 * get reads it.
 */
package com.ralsavo.profile.follow.repo

import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.util.SLog

object FollowItemCache {
    private val items = java.util.concurrent.ConcurrentHashMap<Long, FollowItem>()

    fun put(value: FollowItem) {
        // Items with a null uid are dropped, and a repeated uid replaces the earlier item.
        value.uid?.let { items[it] = value }
    }

    fun get(uid: Long): FollowItem? = items[uid]

    suspend fun putAll(values: List<FollowItem>) {
        try {
            for (v in values) {
                put(v)
            }
        } catch (e: Throwable) {
            SLog.error("FollowItemCache", "putAll error", e)
        }
    }
}
