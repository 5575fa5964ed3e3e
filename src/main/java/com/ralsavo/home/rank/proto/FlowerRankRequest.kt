package com.ralsavo.home.rank.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest

/**
 * The flower rank's top entries for the home entrance, asked by [uid]; [type] names the rank ("1": the flower rank).
 */
class FlowerRankRequest(
    @SerializedName("uid") private val uid: Long,
    @SerializedName("type") private val type: String
) : BaseRequest("/gift/get-flower-rank") {
    override fun toString(): String = "FlowerRankRequest(uid=$uid, type=$type)"
}
