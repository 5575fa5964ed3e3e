package com.ralsavo.home.search.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

/**
 * The auto-complete of a keyword being typed; answered by PCS_GetAutoCompleteRes.
 */
class AutoCompleteRequest(@SerializedName("args") private val args: AutoCompleteArgs) :
    BaseRequest("/search/get-auto-complete") {
    override fun toString(): String = "AutoCompleteRequest(args=$args)"
}

/** What is typed ([key]), where the last page ended ([pageCtx], empty for the first) and how many suggestions at most. */
data class AutoCompleteArgs(
    @SerializedName("key") val key: String,
    @SerializedName("page_ctx") val pageCtx: String,
    @SerializedName("count") val count: Int
)
