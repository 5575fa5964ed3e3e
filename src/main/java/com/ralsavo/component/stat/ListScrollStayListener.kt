/*
 * Routes scroll-state changes to a ListScrollStayReporter. The idle state reports the current
 * stay, and any other state (dragging or settling) refreshes the visible items.
 */
package com.ralsavo.component.stat

import androidx.recyclerview.widget.RecyclerView

class ListScrollStayListener(private val reporter: ListScrollStayReporter<*>) : RecyclerView.OnScrollListener() {

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      reporter.onScrollIdle()
    } else {
      reporter.onScrollActive()
    }
  }

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
  }
}
