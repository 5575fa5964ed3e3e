/*
 * Wraps uid_2_extra_infos, mapping each numeric user id to an Extra holding duet counts and
 * relation. Equality and hashing follow the map, which stays null when the key is absent.
 */
package com.ralsavo.component.backend.model.follow

class UserExtraInfo {

    @com.google.gson.annotations.SerializedName("uid_2_extra_infos")
    val uid2ExtraInfos: Map<Long, Extra>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserExtraInfo) return false

        if (uid2ExtraInfos != other.uid2ExtraInfos) return false

        return true
    }

    override fun hashCode(): Int {
        return uid2ExtraInfos?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "UserExtraInfo(extras=$uid2ExtraInfos)"
    }
}
