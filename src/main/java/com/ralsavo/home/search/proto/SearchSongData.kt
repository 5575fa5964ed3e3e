package com.ralsavo.home.search.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.common.ItemBrief

/**
 * The data of PCS_GetSearchSongDataRes: a page of the songs matching a keyword.
 */
class SearchSongData(
    @SerializedName("items") val items: List<ItemBrief>? = null,
    @SerializedName("last_page") val lastPage: Boolean? = null
)
