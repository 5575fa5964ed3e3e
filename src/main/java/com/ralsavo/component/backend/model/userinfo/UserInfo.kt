/*
 * Holds a user's avatar, nick name, short id and uid, parsed by Gson from the matching keys and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order. CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.ralsavo.component.backend.model.userinfo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 *
 * @property avatar 用户头像
 * @property nickName 用户名
 * @property shortId sing id
 * @property uid uid
 */
class UserInfo(
    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("nick_name")
    val nickName: String? = null,

    @SerializedName("short_id")
    val shortId: Int? = null,

    @SerializedName("uid")
    val uid: String? = null
) : Parcelable, Cloneable {

    /**
     * Reads in the order writeToParcel writes; shortId uses readValue so a null Int survives the
     * round trip.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(avatar)
        writeString(nickName)
        writeValue(shortId)
        writeString(uid)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so an instance never equals an object of a subclass.
        if (javaClass != other?.javaClass) return false

        other as UserInfo

        if (avatar != other.avatar) return false
        if (nickName != other.nickName) return false
        if (shortId != other.shortId) return false
        if (uid != other.uid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = avatar?.hashCode() ?: 0
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (shortId ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserInfo(avatar=$avatar, nickName=$nickName, shortId=$shortId, uid=$uid)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = UserInfoCreator()
    }

    /**
     * Object.clone copies the four read-only fields by reference, giving a separate instance equal
     * to the original.
     */
    public override fun clone(): UserInfo {
        return super.clone() as UserInfo
    }
}
