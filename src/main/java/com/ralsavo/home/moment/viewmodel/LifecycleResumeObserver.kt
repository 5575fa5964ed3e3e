package com.ralsavo.home.moment.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ralsavo.component.backend.model.moment.MomentDataWithState
import com.ralsavo.component.follow.FollowRepo
import com.ralsavo.component.produce.ProduceStore

/**
 * 生命周期响应监听
 *
 * @property viewModel 视图模型
 */
private class LifecycleResumeObserver(private val viewModel: MomentViewModel, private val lifecycleOwner: LifecycleOwner) : LifecycleEventObserver {
    /**
     * On resume, shown moments pick up flower and follow counts that changed while the screen was
     * paused.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                ProduceStore.flowerLiveData.value?.let { flowerMap ->
                    viewModel.listLiveData.value?.list?.forEach {
                        if (it is MomentDataWithState) {
                            // Flower counts are keyed by moment id. An update is pushed only when
                            // the stored count differs.
                            val newFlowerCount = flowerMap[it.moment.id]
                            if (newFlowerCount != null) {
                                if (it.moment.flowerCount != newFlowerCount) {
                                    viewModel.updateMomentItem(
                                        FlowerPrepare(
                                            newFlowerCount,
                                            it,
                                            flowerMap,
                                            this
                                        ),
                                        FlowerRevert(newFlowerCount, it, flowerMap, this))
                                }
                            }
                        }
                    }
                }
                // Follow counts are pushed whenever a moment id is present in the map, even if the
                // value is unchanged.
                val followMap = FollowRepo.followCounts()
                viewModel.listLiveData.value?.list?.forEach {
                    if (it is MomentDataWithState) {
                        val newFollowCounts = followMap[it.moment.id]
                        if (newFollowCounts != null) {
                            viewModel.updateMomentItem(
                                FollowPrepare(
                                    newFollowCounts,
                                    it,
                                    followMap,
                                    this
                                ),
                                FollowRevert(newFollowCounts, it, followMap, this))
                        }
                    }
                }
            }
            // The observer detaches from lifecycleOwner rather than source, so it is not kept
            // after destroy.
            Lifecycle.Event.ON_DESTROY -> { lifecycleOwner.lifecycle.removeObserver(this) }
            else -> {}
        }
    }

}
