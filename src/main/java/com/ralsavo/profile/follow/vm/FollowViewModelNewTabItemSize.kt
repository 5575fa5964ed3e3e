/*
 * Callable that stores the count captured at construction in the view model's tabItemSize.
 */
package com.ralsavo.profile.follow.vm

internal class FollowViewModelNewTabItemSize(
    private val viewModel: FollowViewModel,
    private val newCnt: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.tabItemSize.value = newCnt
    }
}
