package com.ralsavo.home.rank.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.model.common.FlowerRankItem

/**
 * The data of GetFlowerRankResponse: the top users by the flowers they received, best first.
 */
class FlowerRankData(@SerializedName("rank_items") val rankItems: ArrayList<FlowerRankItem>? = null) {
    override fun toString(): String = "FlowerRankData(rankItems=$rankItems)"
}
