package com.ralsavo

import com.ralsavo.component.follow.RelationManager
import com.ralsavo.flutter.ProfileSource

/**
 * Follows the user [uid]. The profile source is parsed from [sourceStr],
 * falling back to [ProfileSource.H5Detail] when it is missing or not a number.
 */
suspend fun followProfilePage(uid: Long, sourceStr: String?) {
    // Any integer string passes through unchecked, even one matching no ProfileSource value.
    val profileSource = sourceStr?.toIntOrNull() ?: ProfileSource.H5Detail.getValue()
    RelationManager.autoFollow(uid, profileSource)
}
