/*
 * Describes one friend row: ids, avatar, nickname, duet counts as strings and an authState
 * integer. Only the two counts can be changed after construction. Equality and hashing cover all
 * seven values.
 */
package com.ralsavo.component.backend.model.friend

/**
 * The defaults apply only when Kotlin callers leave out those arguments. This class has no
 * no-argument constructor, so Gson does not run these defaults and leaves absent keys at null, or
 * authState at 0. authState has no SerializedName, so its JSON key follows the Gson naming policy.
 */
class FriendItem(
    @com.google.gson.annotations.SerializedName("uid")
    val uid: String? = "",
    @com.google.gson.annotations.SerializedName("imo_uid")
    val imoUid: String? = "",
    @com.google.gson.annotations.SerializedName("avatar")
    val avatar: String?,
    @com.google.gson.annotations.SerializedName("nick_name")
    val nickName: String?,
    @com.google.gson.annotations.SerializedName("duet_count")
    var duetCount: String? = "0",
    @com.google.gson.annotations.SerializedName("duet_played_count")
    var duetPlayedCount: String? = "0",
    val authState: Int = 1,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FriendItem) return false

        if (uid != other.uid) return false
        if (imoUid != other.imoUid) return false
        if (avatar != other.avatar) return false
        if (nickName != other.nickName) return false
        if (duetCount != other.duetCount) return false
        if (duetPlayedCount != other.duetPlayedCount) return false
        if (authState != other.authState) return false

        return true
    }

    /**
     * The changeable duet counts are part of the hash, so updating them changes it.
     */
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (imoUid?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (duetCount?.hashCode() ?: 0)
        result = 31 * result + (duetPlayedCount?.hashCode() ?: 0)
        // authState is added as its raw value: with every nullable field null and authState 1, the
        // hash is 1.
        result = 31 * result + authState
        return result
    }

    override fun toString(): String {
        return "FriendItem(uid=$uid, imo_uid=$imoUid, avatar=$avatar, nick_name=$nickName, duet_count=$duetCount, duet_played_count=$duetPlayedCount, authState=$authState)"
    }


}
