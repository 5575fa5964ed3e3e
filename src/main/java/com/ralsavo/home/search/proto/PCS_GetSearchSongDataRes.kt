/*
 * Response type for the song search request, carrying SearchSongData.
 */
package com.ralsavo.home.search.proto

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetSearchSongDataRes : BaseRes<SearchSongData>() {

}
