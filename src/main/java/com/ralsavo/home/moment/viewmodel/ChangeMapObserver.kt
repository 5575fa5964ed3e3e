package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.backend.model.moment.MomentDataWithState
import com.ralsavo.component.follow.FollowRepo.ChangeEvent

/**
 * 关注变化监听
 *
 * @property viewModel 视图模型
 */
private class ChangeMapObserver(private val viewModel: MomentViewModel) : Function1<ChangeEvent<Int, Map<Long, Int>>, Unit> {
    /**
     * The map is keyed by author user ID, so every shown moment by that user is updated.
     * Non-moment rows and users absent from the map are left alone.
     */
    override fun invoke(changeMap: ChangeEvent<Int, Map<Long, Int>>) {
        viewModel.listLiveData.value?.list?.forEach {
            if (it is MomentDataWithState) {
                val newFlowerCount = changeMap.data[it.moment.userId]
                if (newFlowerCount != null) {
                    viewModel.updateMomentItem(
                        CountUpdate(newFlowerCount, it, this, changeMap),
                        CountRevert(newFlowerCount, it, this, changeMap))
                }

            }
        }
    }
}
