/*
 * Request body for the popular duet list endpoint; the caller supplies scene and page context.
 */
package com.ralsavo.component.backend.proto.popluar

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class GetPopularDuetListRequest(
    @SerializedName("scene") private val scene: Int,
    @SerializedName("page_ctx") private val pageContext: String
) : BaseRequest("/recom/get-popular-duet-list") {
    /**
     * This is not a constructor parameter, so every request sends a count of 20.
     */
    @SerializedName("count")
    private val count: Int = 20

    override fun toString(): String {
        return "GetPopularDuetListRequest(scene=$scene, count=$count, pageContext='$pageContext')"
    }
}
