/*
 * Gson model of one page of popular duets; every field is nullable and defaults to null, so a key
 * missing from the JSON leaves its field null.
 */
package com.ralsavo.component.backend.proto.popluar

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.common.DuetListItem

data class GetPopularDuetListData(
    @SerializedName("page_ctx") val pageContext: String? = null,
    @SerializedName("duet_list") val duetList: ArrayList<DuetListItem>? = null,
    @SerializedName("last_page") val lastPage: Boolean? = null,
    @SerializedName("log_extra") val logExtra: Map<String, String>? = null
)
