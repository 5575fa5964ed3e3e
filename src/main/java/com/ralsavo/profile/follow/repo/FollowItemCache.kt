package com.ralsavo.profile.follow.repo

import com.ralsavo.component.backend.model.user.FollowItem
import com.ralsavo.util.SLog

object FollowItemCache {

    suspend fun putAll(values: List<FollowItem>) {
        // The first failing put ends the loop and is only logged. Items already put stay stored.
        try {
            for (v in values) {
                put(v)
            }
        } catch (e: Throwable) {
            SLog.error("FollowItemCache", "putAll error", e)
        }
    }
}
