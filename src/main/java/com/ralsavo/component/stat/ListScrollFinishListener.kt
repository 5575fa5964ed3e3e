/*
 * Forwards RecyclerView scroll callbacks to a ListScrollFinishReporter. Every scroll step widens
 * its tracked visible range, and reaching the idle state triggers a report.
 */
package com.ralsavo.component.stat

import androidx.recyclerview.widget.RecyclerView

class ListScrollFinishListener(private val reporter: ListScrollFinishReporter<*>) : RecyclerView.OnScrollListener() {

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      reporter.onScrollIdle()
    }
  }

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    reporter.updateVisibleRange()
  }
}
