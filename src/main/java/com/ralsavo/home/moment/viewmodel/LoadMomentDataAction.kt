/*
 * Reloads the moment list from its first page for the current tab and replaces whatever the view
 * model held. It picks a repository call by tab, and a successful result becomes the new list. A
 * failed result is replaced by the repository cache, shown with no further pages.
 */
package com.ralsavo.home.moment.viewmodel

import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.resource.api.ApiResult
import com.ralsavo.component.produce.ProduceStore
import com.ralsavo.home.stat.MomentStat
import com.ralsavo.home.stat.MomentLoadStat
import com.ralsavo.util.SLog

internal class LoadMomentDataAction(private val viewModel: MomentViewModel, private val force: Boolean) {
    suspend operator fun invoke() {
        SLog.info(
            "MomentViewModel",
            "MomentViewModel viewModelScope"
        )
        viewModel.loadStat = MomentLoadStat.create()
        val startTime = System.currentTimeMillis()
        // Tab 2 reads loadMoments, and any other tab value, including 1, reads loadFollowMoments.
        // Force is passed through, and the second flag is false here but true in the load-more
        // action.
        val result = when (viewModel.tab) {
            2 -> {
                viewModel.repository.loadMoments(force, false, viewModel.pageNo)
            }

            else -> {
                viewModel.repository.loadFollowMoments(force, false, viewModel.pageNo)
            }
        }
        if (result is ApiResult.Success) {
            val list = result.data
            if (!viewModel.isForeground) {
                val costTime = System.currentTimeMillis() - startTime
                // Counts items whose uid equals the current user's uid; a null item gives a null
                // uid and is not counted.
                val newCount =
                    list.filter { it?.uid == AppEnv.getUid() }.size
                MomentStat.loadReporter.report(
                    newCount,
                    list.size,
                    costTime,
                    viewModel.tab,
                    "2|1"
                )
            }
            // Clearing comes before both the empty and non-empty branches, so a successful reload
            // replaces old entries instead of appending to them.
            viewModel.momentDataWithStateList.clear()
            viewModel.resetPage()
            if (list.isEmpty()) {
                viewModel.showState(true, false)
            } else {
                viewModel.prepareLoad()
                viewModel.momentDataWithStateList.addAll(viewModel.toDataWithState(list))
                viewModel.showState(true, viewModel.repository.hasMore())
            }
            // Tab 1 reports as source type 14, and every other tab, including 2, reports as 1.
            val sourceType = when {
                viewModel.tab == 1 -> 14
                else -> 1
            }
            ProduceStore.report(list, sourceType)
        } else {
            // On failure the cached moments take the list's place, and showState gets false so no
            // more pages are offered.
            val list = viewModel.repository.loadCache()
            viewModel.momentDataWithStateList.clear()
            viewModel.momentDataWithStateList.addAll(viewModel.toDataWithState(list))
            viewModel.resetPage()
            viewModel.showState(true, false)
        }
    }
}
