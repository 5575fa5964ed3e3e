/*
 * Pairs a singer's basic info with one duet and its tags, as Gson parses them from a single JSON
 * object. equals and hashCode combine all four fields and call the nested types' own equals and
 * hashCode.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class AppFriendsDuetItem {
    // 合唱用户基本信息
    @SerializedName("user_info")
    var userInfo: UserBasicInfo ?= null
        private set

    // 合唱作品 Duet 信息
    @SerializedName("duet_info")
    var duetInfo: AppFriendsDuetInfo ?= null
        private set

    // 标签信息
    @SerializedName("labels")
    var labels: List<TagInfo> ?= null
        private set

    /**
     * This relation is separate from the private relation inside duetInfo. The two come from
     * different JSON levels and are compared on their own.
     */
    @SerializedName("relation")
    var relation: Int ?= null
        private set

    override fun toString(): String {
        // The labels field prints under the key tagsInfo.
        return "AppFriendsDuetItem(userInfo=${userInfo}, duetInfo=${duetInfo}, tagsInfo=${labels}, relation=${relation})"
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an item with all four fields null hashes to 0.
        var i = userInfo?.hashCode() ?: 0
        i = i * 31 + (duetInfo?.hashCode() ?: 0)
        i = i * 31 + (labels?.hashCode() ?: 0)
        return i * 31 + (relation?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        else if (other is AppFriendsDuetItem) {
            if (this.userInfo != other.userInfo ||
                this.duetInfo != other.duetInfo ||
                this.labels != other.labels ||
                this.relation != other.relation)
            {
                return false
            }
            else {
                return true
            }
        }
        else {
            return false
        }
    }
}
