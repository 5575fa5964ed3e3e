/*
 * Supplies the tab's follow repository on demand: tab type 0 gets an API-backed repository and any
 * other tab type a cache-backed one, each built with that tab type.
 */
package com.ralsavo.profile.follow.vm

import com.ralsavo.profile.follow.repo.FollowApiRepository
import com.ralsavo.profile.follow.repo.FollowCacheRepository
import com.ralsavo.profile.follow.repo.FollowRepository

internal class FollowTabViewModelCreateFollowRepository(
    private val viewModel: FollowTabViewModel
) : () -> FollowRepository {
    override fun invoke(): FollowRepository {
        return if (viewModel.tabType == 0) FollowApiRepository(viewModel.tabType) else FollowCacheRepository(
            viewModel.tabType
        )
    }
}
