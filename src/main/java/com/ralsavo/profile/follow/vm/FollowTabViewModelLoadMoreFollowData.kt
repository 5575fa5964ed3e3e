/*
 * Appends the next page of a follow tab: a successful, non-empty result is converted and appended,
 * and state is published with the second flag false.
 */
package com.ralsavo.profile.follow.vm

import com.ralsavo.component.resource.api.ApiResult

internal class FollowTabViewModelLoadMoreFollowData(private val viewModel: FollowTabViewModel) {
    suspend operator fun invoke() {
        val result = viewModel.followRepository.fetch(false, true)
        if (result is ApiResult.Success) {
            val value = result.data
            if (value.isNotEmpty()) {
                val more = viewModel.convert(value)
                viewModel.resetPaging()
                viewModel.items.addAll(more)
                viewModel.stateLiveData.value =
                    FollowListState.create(viewModel.items, false, more.size >= 20)
                viewModel.notifyUpdate()
                return
            }
        }
        // A failed or empty page keeps the existing items; only a failed page passes true.
        viewModel.notifyUpdate()
        viewModel.stateLiveData.value = FollowListState.create(viewModel.items, false, result !is ApiResult.Success)
    }
}
