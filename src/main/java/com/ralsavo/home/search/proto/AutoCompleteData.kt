package com.ralsavo.home.search.proto

import com.google.gson.annotations.SerializedName

/**
 * The data of PCS_GetAutoCompleteRes: the suggestions for the typed keyword, best first.
 */
data class AutoCompleteData(@SerializedName("list") val list: List<SearchSuggestion>? = null)

/** One suggested keyword (a song title or a singer). */
data class SearchSuggestion(@SerializedName("keyword") val keyword: String)
