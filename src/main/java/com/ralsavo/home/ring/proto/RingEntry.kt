package com.ralsavo.home.ring.proto

import com.google.gson.annotations.SerializedName

/**
 * One ring activity: its page [url], the picture the entrance shows ([animRes], the bundled one when null) and its
 * [status] (2: the entrance shows no tip).
 */
data class RingEntry(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("anim_res") val animRes: String? = null,
    @SerializedName("status") val status: Int = 0
)
