package com.ralsavo.home.rank.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.backend.model.common.FlowerRankItem
import com.ralsavo.home.rank.proto.RankDataHolder
import com.ralsavo.home.rank.repository.RankRepository
import kotlinx.coroutines.launch
import sg.bigo.arch.mvvm.LiveEventBus

class RankViewModel : ViewModel() {
    private val rankData = RankDataHolder()
    private val entranceData = MutableLiveData<RankDataHolder>()
    private val rankList = MutableLiveData<List<FlowerRankItem>>()

    fun rankData(): RankDataHolder = rankData

    /** What the rank entrance shows, set each time the rank is loaded. */
    fun entranceData(): LiveData<RankDataHolder> = entranceData

    /** The rank's entries, best first. */
    fun rankList(): LiveData<List<FlowerRankItem>> = rankList

    fun notifyRankEntrance() {
        entranceData.value = rankData
    }

    fun notifyRankList() {
        rankList.value = rankData.rankData?.rankItems.orEmpty()
    }

    /** While [owner] lives, the rank is loaded again when the song tab asks ("key_refresh_rank_entrance", on its stop). */
    fun bind(owner: LifecycleOwner) {
        LiveEventBus.get<Boolean>("key_refresh_rank_entrance").observe(owner) { loadRankData() }
    }

    fun refresh() = loadRankData()

    /**
     * Any non-Success result falls back to cached data. Entrance and list are notified either way,
     * even when the data is null.
     */
    fun loadRankData() {
        viewModelScope.launch {
            val ranking = RankRepository.getRankingData()
            if (ranking is ApiResult.Success) {
                rankData().setData(ranking.data)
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
