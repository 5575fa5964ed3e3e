/*
 * Appends the next page of moments for the current tab to the view model's list and pushes the new
 * state to listLiveData. A non-empty successful page is merged and reported, then the method
 * returns early. A failed result or an empty page falls through to a fallback state, chosen by
 * isLastLoadMore.
 */
package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.produce.ProduceStore
import com.ralsavo.home.stat.MomentLoadStat

internal class LoadMoreMomentDataAction(private val viewModel: MomentViewModel, private val isLastLoadMore: Boolean) {
    suspend operator fun invoke() {
        viewModel.loadStat = MomentLoadStat.create()
        val result = when (viewModel.tab) {
            2 -> {
                viewModel.repository.loadMoments(false, true, viewModel.pageNo)
            }

            else -> {
                viewModel.repository.loadFollowMoments(false, true, viewModel.pageNo)
            }
        }
        if (result is ApiResult.Success) {
            val newData = result.data
            if (newData.isNotEmpty()) {
                viewModel.prepareLoad()
                // Existing entries are copied before clearing, because clearing first would drop
                // them; the combined list is old items followed by the converted new page.
                val tempList = ArrayList<MomentItem>()
                tempList.addAll(viewModel.momentDataWithStateList)
                tempList.addAll(viewModel.toDataWithState(newData))
                viewModel.momentDataWithStateList.clear()
                viewModel.momentDataWithStateList.addAll(tempList)
                viewModel.listLiveData.value = viewModel.buildState(viewModel.momentDataWithStateList, false, viewModel.repository.hasMore())
                viewModel.resetPage()
                // Tab 1 reports as source type 14, and every other tab reports as 1.
                val sourceType = when {
                    viewModel.tab == 1 -> 14
                    else -> 1
                }
                ProduceStore.report(newData, sourceType)
                return
            }
        }
            // Reached on failure or an empty page. The list is left unchanged, and unless
            // isLastLoadMore is set, hasMore true keeps further loading open.
            viewModel.resetPage()
            viewModel.listLiveData.value = if (isLastLoadMore) viewModel.buildLastState(viewModel.momentDataWithStateList) else viewModel.buildState(viewModel.momentDataWithStateList, false, true)

    }
}
