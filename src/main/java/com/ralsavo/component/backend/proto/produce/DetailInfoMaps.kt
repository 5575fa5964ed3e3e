/*
 * Duet details keyed by duet ID; Gson turns the JSON's string keys into Long.
 */
package com.ralsavo.component.backend.proto.produce

import com.google.gson.annotations.SerializedName

data class DetailInfoMaps(@SerializedName("id_2_infos") val maps: Map<Long, DuetDetailInfo>? = null)
