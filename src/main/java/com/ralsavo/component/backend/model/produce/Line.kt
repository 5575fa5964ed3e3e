/*
 * Holds one lyric line as read by Gson: its timed words, pitch arrays, start and stop times and
 * full text.
 */
package com.ralsavo.component.backend.model.produce

import com.google.gson.annotations.SerializedName

data class Line(
    @SerializedName("lyric") var lyric: List<Lyric>?,
    @SerializedName("pitch") var pitch: List<FloatArray>?,
    @SerializedName("start") var start: Int,
    @SerializedName("stop") var stop: Int,
    @SerializedName("text") var text: String?,
)
