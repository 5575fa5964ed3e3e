/*
 * Request body for the follow count endpoint; it sends a uid and an opt value chosen by the
 * caller.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

class GetFollowCountRequest(
    @SerializedName("uid") private val uid: Long,
    @SerializedName("opt") private val opt: Int
) : BaseRequest("/follow/get-follow-count")
