/*
 * Refreshes the moment tab's view model based on how long ago the host last paused or a tab page
 * was last selected. In onCreate it adds a page listener to the pager. On each page selection the
 * listener refreshes if a flag set in onResume is pending or the last selection is older than the
 * threshold, then forwards the index to doUpdate. onResume and onPause check the time since the
 * last pause and refresh only when the view model reports nothing loaded.
 */
package com.ralsavo.home.moment.component

import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.ralsavo.home.AppServices
import com.ralsavo.home.moment.viewmodel.MomentTabViewModel
import sg.bigo.arch.mvvm.ViewComponent

/**
 * Handles automatic refresh of the moment tab when the user returns to it,
 * or when the tab page becomes visible.
 */
class MomentRefreshComponent(
    owner: LifecycleOwner,
    private val tabViewPager: ViewPager,
    private val doUpdate: (Int) -> Unit
) : ViewComponent(owner) {

    /**
     * Looked up on first access through requireViewModel, not at construction.
     */
    private val viewModelDelegate = lazy { AppServices.componentHolder.get(MomentTabViewModel::class.java) }

    /**
     * Set only when onResume refreshes, so the next page selection refreshes again regardless of
     * elapsed time.
     */
    private var needsRefresh = false
    /**
     * Zero until the first page selection, which keeps isTabRefreshDue false.
     */
    private var savedPauseTime = 0L
    /**
     * Zero before the first pause, which makes isRefreshDue false.
     */
    private var pauseTime = 0L

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        super.onCreate(lifecycleOwner)
        tabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                // no-op
            }

            override fun onPageSelected(index: Int) {
                if (needsRefresh || isTabRefreshDue()) {
                    requireViewModel().refresh()
                    needsRefresh = false
                }
                // Stamped after the check, so the next interval counts from this selection.
                savedPauseTime = System.currentTimeMillis()
                doUpdate(index)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }
        })
    }

    override fun onResume(lifecycleOwner: LifecycleOwner) {
        super.onResume(lifecycleOwner)

        // For example, resuming at least the threshold after the last pause, with nothing loaded,
        // refreshes now and marks the next selection to refresh too.
        if (isRefreshDue() && !requireViewModel().isLoaded()) {
            requireViewModel().refresh()
            needsRefresh = true
        }

        // Runs on every resume, even right after refresh is called above.
        requireViewModel().setRefreshing(false)
    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {
        super.onPause(lifecycleOwner)

        if (isRefreshDue() && !requireViewModel().isLoaded()) {
            requireViewModel().refresh()
        }

        // Stored after the check, so the check above measures from the previous pause.
        pauseTime = System.currentTimeMillis()
    }

    private fun isRefreshDue(): Boolean {
        if (pauseTime == 0L) return false
        val elapsed = System.currentTimeMillis() - pauseTime
        return elapsed >= RefreshThreshold.value()
    }

    /** Whether enough time has passed since the tab time was last recorded by the page listener. */
    private fun isTabRefreshDue(): Boolean {
        return savedPauseTime != 0L && System.currentTimeMillis() - savedPauseTime >= RefreshThreshold.value()
    }

    private fun requireViewModel(): MomentTabViewModel = viewModelDelegate.value
}
