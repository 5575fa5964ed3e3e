package com.ralsavo.home.rank.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.home.rank.repository.RankRepository
import kotlinx.coroutines.launch

class RankViewModel : ViewModel() {

    /**
     * Any non-Success result falls back to cached data. Entrance and list are notified either way,
     * even when the data is null.
     */
    fun loadRankData() {
        viewModelScope.launch {
            val ranking = RankRepository.getRankingData()
            if (ranking is ApiResult.Success) {
                rankData().setData(ranking.value)
            } else {
                // 失败的时候设置本地数据
                rankData().setData(RankRepository.getLocalRank())
            }
            // 通知入口更新
            notifyRankEntrance()
            // 通知列表更新
            notifyRankList()
        }
    }
}
