/*
 * Serves as the element type of FriendListAuthInfo.users: a string uid, an avatar and a nickname
 * that Gson reads from snake_case keys. FriendUnAuthInfo carries imo_uid instead, so it is keyed
 * differently. Equality and hashing cover all three fields, and a null field hashes as 0.
 */
package com.ralsavo.component.backend.model.friend

class FriendAuthInfo {
    @com.google.gson.annotations.SerializedName("uid")
    val uid: String? = null

    @com.google.gson.annotations.SerializedName("avatar")
    val avatar: String? = null

    @com.google.gson.annotations.SerializedName("nick_name")
    val nickName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendAuthInfo) return false

        if (uid != other.uid) return false
        if (avatar != other.avatar) return false
        if (nickName != other.nickName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FriendAuthInfo(uid=$uid, avatar=$avatar, nick_name=$nickName)"
    }


}
