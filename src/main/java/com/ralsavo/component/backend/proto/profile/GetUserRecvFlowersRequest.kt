/*
 * Request body for the received flowers endpoint; it sends a user ID, a limit and a page context.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class GetUserRecvFlowersRequest(
    @SerializedName("uid") private val uid: Long,
    @SerializedName("limit") private val limit: Long,
    @SerializedName("page_ctx") private val pageCtx: String
) : BaseRequest("/gift/get-user-recv-flowers")
