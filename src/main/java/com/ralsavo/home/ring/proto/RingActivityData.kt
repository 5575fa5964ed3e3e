package com.ralsavo.home.ring.proto

import com.google.gson.annotations.SerializedName

/**
 * The data of AppGetActivityEntryResponse: the running ring activities; the entrance shows the first.
 */
class RingActivityData(@SerializedName("list") val list: List<RingEntry>? = null) {
    override fun toString(): String = "RingActivityData(list=$list)"
}
