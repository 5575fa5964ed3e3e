/*
 * Gson model of one duet's detail record, found as a value in DetailInfoMaps. Every field is
 * nullable and defaults to null. Only play count and received flowers are var, so those two can be
 * changed in place after parsing while the rest stay fixed.
 */
package com.ralsavo.component.backend.proto.produce

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.common.ActivityInfo2
import com.ralsavo.component.backend.model.common.ResourceItem

data class DuetDetailInfo(
    @SerializedName("activity_info") val activityInfo: ArrayList<ActivityInfo2>? = null,
    @SerializedName("cover_image") val coverImage: String? = null,
    @SerializedName("create_time") val createTime: Long? = null,
    @SerializedName("duet_id") val duetId: Long? = null,
    @SerializedName("visible_status") val visibleStatus: Int? = null,
    @SerializedName("duet_url") val duetUrl: String? = null,
    @SerializedName("lyric_url") val lyricUrl: String? = null,
    @SerializedName("play_count") var playCount: Long? = null,
    @SerializedName("poster_avatar") val posterAvatar: String? = null,
    @SerializedName("poster_nick_name") val posterNickName: String? = null,
    @SerializedName("recv_flowers") var recvFlowers: Int? = null,
    @SerializedName("singer_name") val singerName: String? = null,
    @SerializedName("song_id") val songId: String? = null,
    @SerializedName("song_name") val songName: String? = null,
    @SerializedName("poster_uid") val posterUid: Long? = null,
    @SerializedName("relation") val relation: Int? = null,
    @SerializedName("resource_item") val resourceItem: ResourceItem? = null,
    @SerializedName("duet_type") val duetType: Int? = null
)
