package com.ralsavo.home.moment.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.backend.model.common.AppFriendsDuetItem

/** A page of the duets of the users the signed-in user follows, from [cursor] (empty for the first page). */
class AppFriendsDuetListRequest(
    @SerializedName("cursor") private val cursor: String
) : BaseRequest("/recom/get-app-friends-duet-list") {
    @SerializedName("count")
    private val count: Int = 20

    override fun toString() = "AppFriendsDuetListRequest(cursor='$cursor', count=$count)"
}

/** A page of friends' duets: [items], the cursor of the next page and whether there is one. */
class DuetListItem(
    @SerializedName("items") val items: List<AppFriendsDuetItem>? = null,
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("has_more") val hasMore: Boolean? = null
)

/** How many new duets the users that [uid] follows have posted. */
class DuetCountRequest(@SerializedName("uid") private val uid: Long) : BaseRequest("/recom/get-app-friends-duet-count") {
    override fun toString() = "DuetCountRequest(uid=$uid)"
}

class DuetCountItem(@SerializedName("count") private val count: Int? = null) {
    fun count(): Int = count ?: 0
}
