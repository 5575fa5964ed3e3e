/*
 * Models one follow-list entry read by Gson from snake_case JSON keys, and every field may be null
 * when its key is missing. Only relation can be changed in place. withRelation instead builds a
 * copy that carries a new relation and keeps the other eight values, including the private follow
 * time and flower count. Equality, hashing and toString cover all nine fields.
 */
package com.ralsavo.component.backend.model.follow

class FollowItem(
    @com.google.gson.annotations.SerializedName("avatar")
    val avatar: String?,
    @com.google.gson.annotations.SerializedName("duet_count")
    val duetCount: Long?,
    @com.google.gson.annotations.SerializedName("duet_played_count")
    val duetPlayedCount: Long?,
    @com.google.gson.annotations.SerializedName("follow_time")
    private val followTime: String?,
    @com.google.gson.annotations.SerializedName("nick_name")
    val nickName: String?,
    @com.google.gson.annotations.SerializedName("recv_flowers")
    private val recvFlowers: Long?,
    @com.google.gson.annotations.SerializedName("relation")
    var relation: Int?,
    @com.google.gson.annotations.SerializedName("uid")
    val uid: Long?,
    @com.google.gson.annotations.SerializedName("is_imo_friend")
    val imoFriend: Int?
) {

    companion object {
        @JvmStatic
        fun FollowItem.withRelation(relation: Int?): FollowItem {
            // Arguments follow the constructor order. The companion sits inside the class, so it
            // can read the private followTime and recvFlowers and copy them.
            return FollowItem(
                this.avatar,
                this.duetCount,
                this.duetPlayedCount,
                this.followTime,
                this.nickName,
                this.recvFlowers,
                relation,
                this.uid,
                this.imoFriend,
            )
        }
    }

    /**
     * Two items are equal only when all nine fields match, including a relation that was
     * reassigned in place.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowItem) return false

        if (avatar != other.avatar) return false
        if (duetCount != other.duetCount) return false
        if (duetPlayedCount != other.duetPlayedCount) return false
        if (followTime != other.followTime) return false
        if (nickName != other.nickName) return false
        if (recvFlowers != other.recvFlowers) return false
        if (relation != other.relation) return false
        if (uid != other.uid) return false
        if (imoFriend != other.imoFriend) return false

        return true
    }

    /**
     * The hash includes the mutable relation, so reassigning it changes the hash. Reassign it only
     * on items not currently held in a hash set or used as a map key.
     */
    override fun hashCode(): Int {
        var result = avatar?.hashCode() ?: 0
        result = 31 * result + (duetCount?.hashCode() ?: 0)
        result = 31 * result + (duetPlayedCount?.hashCode() ?: 0)
        result = 31 * result + (followTime?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (recvFlowers?.hashCode() ?: 0)
        result = 31 * result + (relation?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (imoFriend?.hashCode() ?: 0)
        return result
    }

    /**
     * The labels duetCnt, duetPlayCnt and flowers are shortened and differ from the property
     * names, so search logs by these labels.
     */
    override fun toString(): String {
        return "FollowItem(avatar=$avatar, duetCnt=$duetCount, duetPlayCnt=$duetPlayedCount, followTime=$followTime, nickName=$nickName, flowers=$recvFlowers, relation=$relation, uid=$uid, imoFriend=$imoFriend)"
    }
}
