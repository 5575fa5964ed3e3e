/*
 * Returns the DiskCache store named "follow-item-resource" from UnitInit, looking it up on each
 * call.
 */
package com.ralsavo.profile.follow.repo

import com.ralsavo.component.cache.disk.DiskCache
import com.ralsavo.unit.init.UnitInit

object FollowItemDiskCache : () -> DiskCache {

    override fun invoke(): DiskCache {
        return UnitInit.instance.store("follow-item-resource")
    }
}
