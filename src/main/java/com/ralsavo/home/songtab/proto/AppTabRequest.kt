package com.ralsavo.home.songtab.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.backend.base.BaseRes
import com.ralsavo.component.backend.model.common.AppTabInfo
import com.ralsavo.component.backend.model.common.ItemBrief

/** The song tabs for a language and country. */
data class AppTabRequest(
    @SerializedName("lang") val lang: String,
    @SerializedName("country") val country: String
) : BaseRequest("/recom/get-app-tab")

class AppTabData(
    @SerializedName("tabs") val tabs: List<AppTabInfo>? = null,
    @SerializedName("country_code") val countryCode: String? = null
)

/** A page (from 0) of a song tab's songs. */
data class AppRecommendRequest(
    @SerializedName("tab_id") val tabId: Int,
    @SerializedName("page") val page: Int,
    @SerializedName("count") val count: Int
) : BaseRequest("/recom/get-app-recommend")

class AppRecommendData(
    @SerializedName("items") val items: List<ItemBrief>? = null,
    @SerializedName("last_page") val lastPage: Boolean? = null
)

/** A page (from 0) of the songs whose title or singer holds [key]. */
data class SearchSongRequest(
    @SerializedName("key") val key: String,
    @SerializedName("page") val page: Int,
    @SerializedName("count") val count: Int
) : BaseRequest("/search/search-song")

class GetSearchSongResponse : BaseRes<AppRecommendData>()
