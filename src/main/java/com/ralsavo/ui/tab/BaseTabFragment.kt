/*
 * Gives tab fragments a shared ScrollableTab implementation driven by the RecyclerView and refresh
 * layout passed to setupView. Until setupView runs, or while the list has no adapter, isTop
 * reports false and the scroll and refresh calls do nothing.
 */
package com.ralsavo.ui.tab

import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.base.BaseFragment
import com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
import com.ralsavo.util.RecyclerScrollHelper

abstract class BaseTabFragment : BaseFragment(), ScrollableTab {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: MaterialRefreshLayout? = null

    fun setupView(recyclerView: RecyclerView, refreshLayout: MaterialRefreshLayout) {
        this.recyclerView = recyclerView
        this.refreshLayout = refreshLayout
    }

    override fun isTop(): Boolean {
        val rv = recyclerView ?: return false
        val adapter = rv.adapter ?: return false
        // An empty list counts as being at the top, without asking the scroll helper.
        if (adapter.getItemCount() == 0) {
            return true
        }
        return RecyclerScrollHelper.isAtTop(rv)
    }

    override fun scroll2Top() {
        RecyclerScrollHelper.scrollToTop(recyclerView ?: return)
    }

    override fun goToTopAndRefresh(refresh: Boolean) {
        if (!isTop()) {
            scroll2Top()
        }
        val rfl = refreshLayout ?: return
        // A refresh already in progress is left alone, though the scroll to top above has still
        // happened.
        if (rfl.isRefreshing()) {
            return
        }
        if (refresh) rfl.autoRefresh()
    }
}
