/*
 * Loads the first page of a follow tab. A successful, non-empty fetch replaces the items, records
 * follower ids and publishes state with the repository's hasMore flag. Otherwise the converted
 * cache is shown instead.
 */
package com.ralsavo.profile.follow.vm

import com.ralsavo.component.backend.model.follow.FollowItem
import com.ralsavo.component.resource.api.ApiResult

internal class FollowTabViewModelLoadFollowData(
    private val viewModel: FollowTabViewModel,
    private val force: Boolean
) {
    suspend operator fun invoke() {
        val result = viewModel.followRepository.fetch(force, false)
        if (result is ApiResult.Success) {
            val list = result.data
            if (list.isNotEmpty()) {
                viewModel.resetPaging()
                viewModel.items.clear()
                viewModel.items.addAll(list)
                // Only FollowItem entries give ids, and entries with a null uid are skipped;
                // followIds is added to here, never cleared.
                val newIds = list.filterIsInstance<FollowItem>().mapNotNull { it.uid }
                viewModel.followIds.addAll(newIds)
                viewModel.stateLiveData.value =
                    FollowListState.create(viewModel.items, true, viewModel.followRepository.hasMore)
                viewModel.notifyUpdate()
                return
            }
        }
        // Fall back to cached data when the fetch failed or returned nothing
        val cached = viewModel.followRepository.loadCache()
        viewModel.items.clear()
        viewModel.items.addAll(viewModel.convert(cached))
        // The cached fallback always reports that no further pages exist.
        viewModel.stateLiveData.value = FollowListState.create(viewModel.items, true, false)
        viewModel.notifyUpdate()
    }
}
