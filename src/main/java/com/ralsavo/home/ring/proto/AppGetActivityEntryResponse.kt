/*
 * Response type for the activity entry request, carrying RingActivityData.
 */
package com.ralsavo.home.ring.proto

import com.ralsavo.component.backend.base.BaseRes

class AppGetActivityEntryResponse : BaseRes<RingActivityData>()
