/*
 * Holds one timed word of a lyric line, as read by Gson.
 */
package com.ralsavo.component.backend.model.produce

import com.google.gson.annotations.SerializedName

data class Lyric(
    @SerializedName("time")
    val time: Int,
    @SerializedName("word")
    val word: String?
)
