/*
 * Request body for the user's song list; it asks for num songs after the given page context.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

/**
 * JvmOverloads adds a Java constructor without sortType, and requests built with it send 0.
 */
class GetMySongListRequest @JvmOverloads constructor(
    @SerializedName("uid") private val uid: Long,
    @SerializedName("num") private val num: Long,
    @SerializedName("page_ctx") private val pageCtx: String,
    @SerializedName("sort_type") private val sortType: Int = 0
) : BaseRequest("/user/get-my-song-list")
