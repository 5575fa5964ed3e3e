/*
 * Gson model for lyric timing data with capitalized JSON keys; every parameter has a default, so
 * missing keys stay null or zero.
 */
package com.ralsavo.component.backend.model.produce

import com.google.gson.annotations.SerializedName

data class LyricTick(
    @SerializedName("KeyRange")
    var keyRange: List<Int>? = null,
    @SerializedName("Lines")
    var lines: List<Line>? = null,
    @SerializedName("Offset")
    var offset: Int = 0,
    @SerializedName("SecondPerTick")
    var secondPerTick: Double = 0.0,
    @SerializedName("SongName")
    var songName: String? = null,
    @SerializedName("TotalTicks")
    var totalTicks: Int = 0
)
