/*
 * Response type for the search auto-complete request, carrying AutoCompleteData.
 */
package com.ralsavo.home.search.proto

import com.ralsavo.component.backend.base.BaseRes

class PCS_GetAutoCompleteRes : BaseRes<AutoCompleteData>() {

}
