/*
 * Gson model of one entry in GetMySongListData's items. The constructor is private, so code
 * outside this class cannot call it.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.common.ActivityInfo2

data class MySongListItem private constructor(
    @SerializedName("duet_id") val duetId: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("create_time") val createTime: String?,
    @SerializedName("play_times") var playTimes: String?,
    @SerializedName("cover_image") val coverImage: String?,
    @SerializedName("duet_url") val duetUrl: String?,
    @SerializedName("recv_flowers") var flowers: Int?,
    @SerializedName("activity_info") var activityInfo: List<ActivityInfo2>?,
    var resizeImage: String?,
    @SerializedName("resource_item") var resourceItem: ResourceItem?,
    @SerializedName("duet_type") var duetType: Int?
)
