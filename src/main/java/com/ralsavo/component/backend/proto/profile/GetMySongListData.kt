/*
 * One page of user songs; total and pageCtx are private, so callers can read only items.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName

class GetMySongListData(
    @SerializedName("total") private val total: Int? = null,
    @SerializedName("items") val items: List<MySongListItem>? = null,
    @SerializedName("page_ctx") private val pageCtx: String? = null
)
