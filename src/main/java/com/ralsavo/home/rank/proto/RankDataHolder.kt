package com.ralsavo.home.rank.proto

/**
 * The rank data the entrance shows; RankViewModel fills it from the backend or the cache.
 */
class RankDataHolder {
    var rankData: FlowerRankData? = null
        private set

    fun setData(data: FlowerRankData?) {
        rankData = data
    }
}
