package com.ralsavo.profile.follow.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.profile.follow.FollowLoadStore

/** A page of one follow list of [uid] ([type] 1 following, 2 followers, 0 friends) from [cursor] (empty: the first). */
class FollowRequest(
    @SerializedName("uid") private val uid: Long,
    @SerializedName("type") private val type: Int,
    @SerializedName("cursor") private val cursor: String,
    @SerializedName("count") private val count: Int = FollowLoadStore.LOAD_SIZE
) : BaseRequest("/follow/get-follow-list") {
    override fun toString() = "FollowRequest(uid=$uid, type=$type, cursor=$cursor)"
}

/** A page of a follow list and where the next one starts. */
class FollowData(
    @SerializedName("items") val items: List<FollowItem>? = null,
    @SerializedName("cursor") val cursor: String? = null
)
