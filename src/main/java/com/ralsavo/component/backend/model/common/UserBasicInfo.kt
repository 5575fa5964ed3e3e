/*
 * Holds a user's uid, nick name and avatar, parsed by Gson from the uid, nick_name and avatar
 * keys. Gson sets the private vars, callers read the read-only properties, and missing keys stay
 * null.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class UserBasicInfo {
    @SerializedName("uid")
    private var _uid: Long? = null
    val uid: Long?
        get() = _uid

    @SerializedName("nick_name")
    private var _nickName: String? = null
    val nickName: String?
        get() = _nickName

    @SerializedName("avatar")
    private var _avatar: String? = null
    val avatar: String?
        get() = _avatar

    /**
     * Equal only when uid, nickName and avatar all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBasicInfo) return false

        if (uid != other.uid) return false
        if (nickName != other.nickName) return false
        if (avatar != other.avatar) return false

        return true
    }

    /**
     * Combines the same three values as equals with factor 31, using 0 for null.
     */
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserBasicInfo(" +
                "uid=$uid, " +
                "nickName=$nickName, " +
                "avatar=$avatar" +
                ")"
    }
}
