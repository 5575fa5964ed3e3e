/*
 * Records the widest range of RecyclerView rows at least a third on screen while scrolling and
 * reports them with the elapsed time. The ListScrollFinishListener registered at construction
 * calls updateVisibleRange on each scroll step and onScrollIdle when scrolling stops.
 * reportVisibleItems turns the main or the switch-page range into beans through itemFinder and
 * reports them. It then restarts the timers and clears the main range. markPageStartScroll sets
 * the start times that both durations count from.
 */
package com.ralsavo.component.stat

import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.backend.model.common.SongItem
import com.ralsavo.util.SLog

class ListScrollFinishReporter<T>(
  private val refer2: String, private val recyclerView: RecyclerView,
  private val itemFinder: IndexedProvider<T>
) : RecommendBaseReporter("02001003") {

  override val tag = "ListScrollFinishReporter"

  private val positionOffset = 0

  /**
   * The cast throws unless a LinearLayoutManager is already set on the RecyclerView.
   */
  private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

  /**
   * Widest range since the last report. The reversed sentinels let the first update set both ends,
   * and an untouched range collects nothing.
   */
  private var minPos: Int = Int.MAX_VALUE
  private var maxPos: Int = Int.MIN_VALUE

  /**
   * Follows minPos and maxPos as they widen but is never reset, so switch-page reports keep the
   * last range seen.
   */
  private var maxForSwitchPage: Int = Int.MAX_VALUE
  private var minForSwitchPage: Int = Int.MIN_VALUE

  private var pageStartTime = 0L
  private var switchPageStartTime = 0L

  fun markPageStartScroll() {
    SLog.w(tag, "markPageStartScroll")
    pageStartTime = SystemClock.elapsedRealtime()
    switchPageStartTime = SystemClock.elapsedRealtime()
  }

  init {
    recyclerView.addOnScrollListener(ListScrollFinishListener(this))
  }

  fun updateVisibleRange() {
    var min = layoutManager.findFirstVisibleItemPosition()
    var max = layoutManager.findLastVisibleItemPosition()
    val size = itemFinder.size
    if (max < positionOffset) {
      return
    }
    if (min < positionOffset) {
      min = positionOffset
    }
    if (min < 0 || max < 0 || min > size || max > size || min > max) {
      return
    }

    val parentHeight = recyclerView.height
    if (parentHeight <= 0) {
      SLog.w(tag, "bad parent height")
      return
    }

    // Walk up from min to the first row not hidden. For example, with rows 4..9 laid out, row 4
    // only 20% shown and row 5 fully shown, row 5 becomes minPos if it is below the current value.
    if (min < minPos && min <= max) {
      var index = min
      while (true) {
        if (isItemHidden(index, parentHeight)) {
          if (index == max) {
            break
          } else {
            index++
          }
        } else {
          if (index < minPos) {
            minPos = index
            minForSwitchPage = index
            SLog.w(tag, "setMinPos $index")
          }
          break
        }
      }
    }

    // Mirror scan downward from max; maxPos only grows until the next report resets it.
    if (max > maxPos && max >= min) {
      var index = max
      while (true) {
        if (isItemHidden(index, parentHeight)) {
          if (index == min) {
            break
          } else {
            index--
          }
        } else {
          if (index > maxPos) {
            maxPos = index
            maxForSwitchPage = index
            SLog.w(tag, "setMaxPos $index")
          }
          break
        }
      }
    }
  }

  /**
   * Missing or zero-height views count as hidden. For example, height 300 with top -250 and bottom
   * 50 gives 50/300 = 0.17, hidden, while top 900 in a 1000-high parent gives 100/300 = 0.33,
   * shown.
   */
  private fun isItemHidden(position: Int, parentHeight: Int): Boolean {
    val view = layoutManager.findViewByPosition(position) ?: return true
    val rectTop = view.top
    val rectBottom = view.bottom
    val height = view.height
    if (height <= 0 || rectTop >= rectBottom) {
      SLog.w(tag, "bad state $position")
      return true
    }

    val show: Float = if (rectTop < 0) {
      rectBottom.toFloat() / height
    } else {
      if (rectBottom <= parentHeight) {
        1.toFloat()
      } else {
        (parentHeight - rectTop).toFloat() / height
      }
    }
    // Items with less than a third of their height on screen count as hidden
    return show < 0.33f
  }

  fun onScrollIdle() {
    reportVisibleItems(false)
  }

  fun reportVisibleItems(switchPage: Boolean) {
    SLog.w(
      tag,
      "Min-->$minPos****Max-->$maxPos***SwitchPageMin-->$minForSwitchPage***SwitchPageMax-->$maxForSwitchPage"
    )
    val reList = ArrayList<ListReportBean>()
    if (switchPage) {
      collectReportBeans(minForSwitchPage, maxForSwitchPage, reList)
    } else {
      collectReportBeans(minPos, maxPos, reList)
    }
    // Beans built through the list constructor all have a null dispatch id, so this grouping
    // yields at most one group and one report.
    val dispatchIdMap = LinkedHashMap<String?, MutableList<ListReportBean>>()
    for (bean in reList) {
      val key = bean.dispatchId
      val beanList = dispatchIdMap.getOrPut(key) { ArrayList() }
      beanList.add(bean)
    }
    dispatchIdMap.forEach { (key, beanList) ->
      val resourceIds = StringBuilder()
      beanList.forEach { bean ->
        if (resourceIds.isNotEmpty()) {
          resourceIds.append(",")
        }
        // For example, a song with id 7 at position 4 adds 7:7:3:4, and entries are comma
        // separated.
        resourceIds.append(bean.songId)
        resourceIds.append(":")
        resourceIds.append(bean.itemId)
        resourceIds.append(":")
        resourceIds.append(bean.type)
        resourceIds.append(":")
        resourceIds.append(bean.listPos)
      }
      reportEvent(refer2)
      getDispatchId().setValue(key)
      val now = SystemClock.elapsedRealtime()
      val duration: Long = if (switchPage) {
        now - switchPageStartTime
      } else {
        now - pageStartTime
      }
      getStayTime().setValue(duration)
      getResourceIds().setValue(resourceIds.toString())
      report(false)
    }
    // Runs even when nothing was collected, so the next duration starts from this call.
    switchPageStartTime = SystemClock.elapsedRealtime()
    pageStartTime = SystemClock.elapsedRealtime()
    minPos = Int.MAX_VALUE
    maxPos = Int.MIN_VALUE
    SLog.w(
      tag,
      "currentMin-->$minPos****currentMax-->$maxPos***minForSwitchPage-->$minForSwitchPage***maxForSwitchPage-->$maxForSwitchPage"
    )
  }

  private fun collectReportBeans(min: Int, max: Int, reList: ArrayList<ListReportBean>) {
    val size = itemFinder.size
    if (min < 0 || max < 0 || min > size || max > size || min > max) {
      return
    }
    var index = min
    while (true) {
      // Entries that are neither SongItem nor MomentItem are skipped but still advance the index.
      val data = itemFinder[index]
      if (data is SongItem) {
        reList.add(data.toListReportBeanBySongData(index - positionOffset))
      } else if (data is MomentItem) {
        reList.add(data.toListReportBeanByMomentData(index - positionOffset))
      }
      if (index == max) {
        break
      }
      index++
    }
  }
}
