/*
 * Serves as the element type of FriendListUnAuthInfo.users: an imo_uid string, an avatar and a
 * nickname filled by Gson from snake_case keys, with no uid field. Equality and hashing use all
 * three fields, each null counting as 0 in the hash. toString prints the JSON key names rather
 * than the property names.
 */
package com.ralsavo.component.backend.model.friend

class FriendUnAuthInfo {
    @com.google.gson.annotations.SerializedName("imo_uid")
    val imoUid: String? = null

    @com.google.gson.annotations.SerializedName("avatar")
    val avatar: String? = null

    @com.google.gson.annotations.SerializedName("nick_name")
    val nickName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendUnAuthInfo) return false

        if (imoUid != other.imoUid) return false
        if (avatar != other.avatar) return false
        if (nickName != other.nickName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imoUid?.hashCode() ?: 0
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FriendUnAuthInfo(imo_uid=$imoUid, avatar=$avatar, nick_name=$nickName)"
    }


}
