/*
 * Pairs a data_ver string with a users list of FriendAuthInfo, both read by Gson and null when
 * absent. Equality compares the version and then the list in order through each entry's own
 * equals, so the same users in a different order are not equal.
 */
package com.ralsavo.component.backend.model.friend

class FriendListAuthInfo {
    @com.google.gson.annotations.SerializedName("data_ver")
    val dataVer: String? = null

    @com.google.gson.annotations.SerializedName("users")
    val users: List<FriendAuthInfo>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendListAuthInfo) return false

        if (dataVer != other.dataVer) return false
        if (users != other.users) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dataVer?.hashCode() ?: 0
        result = 31 * result + (users?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FriendListAuthInfo(data_ver=$dataVer, users=$users)"
    }


}
