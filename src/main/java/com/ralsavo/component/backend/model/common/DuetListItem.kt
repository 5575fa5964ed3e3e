/*
 * Carries one duet row for a list, parsed by Gson from snake_case keys into nullable fields. It
 * does not override equals, hashCode or toString, so two instances are equal only when they are
 * the same object. Logging it prints the default class name and hash. Most setters are private.
 */
package com.ralsavo.component.backend.model.common

import com.google.gson.annotations.SerializedName

class DuetListItem {
        @SerializedName("song_id")
        var songId: Long ?= null
            private set

        @SerializedName("duet_id")
        var duetId: Long ?= null
            private set

        @SerializedName("song_name")
        var songName: String ?= null
            private set

        @SerializedName("poster_uid")
        var posterUid: Long ?= null
            private set

        @SerializedName("nick_name")
        var nickName: String ?= null
            private set

        @SerializedName("avatar")
        var avatar: String ?= null
            private set

        @SerializedName("cover_image")
        var coverImage: String ?= null
            private set

        @SerializedName("duet_url")
        var duetUrl: String ?= null
            private set

        /**
         * Unlike most fields here, this setter is public, so callers can change the flower count
         * after parsing. playCount below is open in the same way.
         */
        @SerializedName("recv_flowers")
        var recvFlowers: Int ?= null

        @SerializedName("play_count")
        var playCount: Long ?= null

        @SerializedName("timestamp")
        var timestamp: Long ?= null
            private set

        @SerializedName("relation")
        var relation: Int ?= null
            private set

        @SerializedName("labels")
        var labels: List<TagInfo> ?= null
            private set

        /**
         * This is the same list of ActivityInfo2 that AppFriendsDuetInfo carries.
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

        // Not part of the server payload
        var remark: String ?= null
}
