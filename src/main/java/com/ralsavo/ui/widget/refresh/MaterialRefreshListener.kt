package com.ralsavo.ui.widget.refresh

/**
 * Told by [MaterialRefreshLayout] when the user pulls to refresh or to load more.
 */
abstract class MaterialRefreshListener {
    abstract fun onRefresh(layout: MaterialRefreshLayout)

    open fun onRefreshLoadMore(layout: MaterialRefreshLayout) {}

    open fun onFinish() {}
}
