/*
 * Pairs a data_ver string with a users list of FriendUnAuthInfo, which are keyed by imo_uid, both
 * null when absent. List equality depends on element order.
 */
package com.ralsavo.component.backend.model.friend

class FriendListUnAuthInfo {
    @com.google.gson.annotations.SerializedName("data_ver")
    val dataVer: String? = null

    @com.google.gson.annotations.SerializedName("users")
    val users: List<FriendUnAuthInfo>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendListUnAuthInfo) return false

        if (dataVer != other.dataVer) return false
        if (users != other.users) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dataVer?.hashCode() ?: 0
        // An absent users list adds 0, so with dataVer also null the hash is 0.
        result = 31 * result + (users?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FriendListUnAuthInfo(data_ver=$dataVer, users=$users)"
    }


}
