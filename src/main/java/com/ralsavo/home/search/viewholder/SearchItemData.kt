package com.ralsavo.home.search.viewholder

/**
 * The first row of the suggestion list: the typed [text] itself, to search as it is.
 */
class SearchItemData(var text: String = "")
