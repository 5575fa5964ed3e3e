/*
 * Describes one duet recording as Gson parses it from a JSON object, including the nested activity
 * list and resource item. Every field is nullable, so a missing key stays null instead of becoming
 * 0. Other classes can only read the values, because the setters are private and relation has no
 * public getter at all. toString, hashCode and equals all cover the same thirteen fields, so equal
 * objects always get equal hash codes.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

/* 合唱作品 Duet 信息 */
class AppFriendsDuetInfo {
        @SerializedName("duet_id")
        var duetId: Long ?= null
            private set

        @SerializedName("timestamp")
        var timestamp: Long ?= null
            private set

        @SerializedName("duet_url")
        var duetUrl: String ?= null
            private set

        @SerializedName("song_id")
        var songId: Long ?= null
            private set

        @SerializedName("song_name")
        var songName: String ?= null
            private set

        @SerializedName("singer_name")
        var singerName: String ?= null
            private set

        @SerializedName("play_count")
        var playCount: Long ?= null
            private set

        @SerializedName("cover_image")
        var coverImage: String ?= null
            private set

        @SerializedName("recv_flowers")
        var recvFlowers: Int ?= null
            private set

        /**
         * This field is private with no accessor, so other classes never see it. It still counts
         * in toString, equals and hashCode, so two duets that differ only here are unequal.
         */
        @SerializedName("relation")
        private var relation: Int ?= null

        /**
         * Gson fills this as an ArrayList of ActivityInfo2. List equality compares the elements in
         * order using ActivityInfo2.equals.
         */
        @SerializedName("activity_info")
        var activityInfo: ArrayList<ActivityInfo2> ?= null
            private set

        @SerializedName("resource_item")
        var resourceItem: ResourceItem ?= null
            private set

        @SerializedName("duet_type")
        var duetType: Int ?= null
            private set

        override fun toString(): String {
            // The log keys flowers and activityInfoList differ from the property names recvFlowers
            // and activityInfo.
            return "AppFriendsDuetInfo(duetId=${duetId}, timestamp=${timestamp}, duetUrl=${duetUrl}, songId=${songId}, songName=${songName}, singerName=${singerName}, playCount=${playCount}, coverImage=${coverImage}, flowers=${recvFlowers}, relation=${relation}, activityInfoList=${activityInfo}, resourceItem=${resourceItem}, duetType=${duetType})"
        }

        override fun hashCode(): Int {
            // Each null field adds 0, and Int arithmetic wraps on overflow without an error. If
            // only duetType is set, to 2, every earlier step stays 0 and the result is 2.
            var i = duetId?.hashCode() ?: 0
            i = i * 31 + (timestamp?.hashCode() ?: 0)
            i = i * 31 + (duetUrl?.hashCode() ?: 0)
            i = i * 31 + (songId?.hashCode() ?: 0)
            i = i * 31 + (songName?.hashCode() ?: 0)
            i = i * 31 + (singerName?.hashCode() ?: 0)
            i = i * 31 + (playCount?.hashCode() ?: 0)
            i = i * 31 + (coverImage?.hashCode() ?: 0)
            i = i * 31 + (recvFlowers?.hashCode() ?: 0)
            i = i * 31 + (relation?.hashCode() ?: 0)
            i = i * 31 + (activityInfo?.hashCode() ?: 0)
            i = i * 31 + (resourceItem?.hashCode() ?: 0)
            return i * 31 + (duetType?.hashCode() ?: 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            else if (other is AppFriendsDuetInfo) {
                if (this.duetId != other.duetId ||
                    this.timestamp != other.timestamp ||
                    this.duetUrl != other.duetUrl ||
                    this.songId != other.songId ||
                    this.songName != other.songName ||
                    this.singerName != other.singerName ||
                    this.playCount != other.playCount ||
                    this.coverImage != other.coverImage ||
                    this.recvFlowers != other.recvFlowers ||
                    this.relation != other.relation ||
                    this.activityInfo != other.activityInfo ||
                    this.resourceItem != other.resourceItem ||
                    this.duetType != other.duetType)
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
