package com.ralsavo.home.ring.proto

import com.ralsavo.component.backend.base.BaseRequest

/**
 * The ring activities running now, for the home entrance; answered by AppGetActivityEntryResponse.
 */
class RingDataRequest : BaseRequest("/activity/get-activity-entry") {
    override fun toString(): String = "RingDataRequest()"
}
