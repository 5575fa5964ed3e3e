/*
 * Holds one row of a flower ranking parsed by Gson, with equality based on uid, avatar, nickname,
 * rank and score. Only uid and avatar can be read outside the class. The other three are private
 * with no accessors and appear only through toString, equals and hashCode.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class FlowerRankItem {
    /**
     * This field is non-null with a default of 0, so a missing uid key reads as 0 rather than
     * null.
     */
    @SerializedName("uid")
    var uid: Long = 0
        private set

    @SerializedName("avatar")
    var avatar: String ?= null
        private set

    @SerializedName("nick_name")
    private var nickName: String ?= null

    @SerializedName("rank")
    private var rank: Long = 0

    @SerializedName("score")
    private var score: Long = 0

    override fun toString(): String {
        return "FlowerRankItem(uid=${uid}, avatar=${avatar}, nickName=${nickName}, rank=${rank}, score=${score})"
    }

    override fun hashCode(): Int {
        var i = uid.hashCode()
        i = i * 31 + (avatar?.hashCode() ?: 0)
        i = i * 31 + (nickName?.hashCode() ?: 0)
        i = i * 31 + rank.hashCode()
        return i * 31 + score.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        else if (other is FlowerRankItem) {
            if (this.uid != other.uid ||
                this.avatar != other.avatar ||
                this.nickName != other.nickName ||
                this.rank != other.rank ||
                this.score != other.score)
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
