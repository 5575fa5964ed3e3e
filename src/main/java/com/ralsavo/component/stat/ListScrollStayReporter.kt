/*
 * Measures how long RecyclerView rows stay at least a third on screen and reports them grouped by
 * dispatch id. Constructing it registers a ListScrollStayListener. When scrolling starts,
 * updateStayBeans adds the visible rows to stayBeanSet and starts the stay timer. When scrolling
 * stops, reportStay(false) reports that set with the elapsed time, clears it and keeps a copy in
 * switchTabBeanSet for a later reportStay(true). scheduleStayCheck runs updateStayBeans after a
 * delay through StayReportRunnable.
 */
package com.ralsavo.component.stat

import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.backend.model.common.MomentItem
import com.ralsavo.component.backend.model.common.SongItem
import com.ralsavo.util.SLog
import sg.bigo.common.ThreadUtils
import java.util.LinkedHashSet
import java.util.TreeSet

class ListScrollStayReporter<T>(
  private val refer3: String, private val recyclerView: RecyclerView,
  private val itemFinder: IndexedProvider<T>
) : RecommendBaseReporter("02001002") {

  override val tag = "ListScrollStayReporter"

  private val positionOffset = 0

  private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

  /**
   * Snapshot of stayBeanSet, refreshed on every update and after each normal report;
   * reportStay(true) reports it and clears it.
   */
  private var switchTabBeanSet: MutableSet<ListReportBean> = LinkedHashSet()

  /**
   * The TreeSet treats beans at the same position as duplicates and keeps the first one added, so
   * repeated updates never count a row twice.
   */
  private val stayBeanSet = TreeSet(ListReportBeanPosComparator)

  private val delayedCheckTask = StayReportRunnable(this)

  init {
    recyclerView.addOnScrollListener(ListScrollStayListener(this))
  }

  fun onScrollIdle() {
    reportStay(false)
  }

  fun onScrollActive() {
    updateStayBeans(false)
  }

  /**
   * switchTab restarts the stay timer even when it is already running.
   */
  fun updateStayBeans(switchTab: Boolean) {
    var min = layoutManager.findFirstVisibleItemPosition()
    val max = layoutManager.findLastVisibleItemPosition()
    SLog.w(tag, "min--->$min max--->$max")
    val size = itemFinder.size
    if (max < positionOffset) {
      return
    }
    if (min < positionOffset) {
      min = positionOffset
    }
    if (min < 0 || max > size || min > max) {
      return
    }

    val parentHeight = recyclerView.height
    if (parentHeight <= 0) {
      SLog.w(tag, "bad parent height")
      return
    }

    if (min <= max) {
      var index = min
      while (true) {
        val data = itemFinder[index]
        if (data != null) {
          val view = layoutManager.findViewByPosition(index)
          if (view != null) {
            val rectTop = view.top
            val rectBottom = view.bottom
            val height = view.height
            if (height <= 0 || rectTop >= rectBottom) {
              SLog.w(tag, "bad state $index")
            } else {
              // For example, a 300px row with top -200 and bottom 100 is 0.33 shown and is
              // counted.
              val show: Float = if (rectTop < 0) {
                rectBottom.toFloat() / height
              } else {
                if (rectBottom <= parentHeight) {
                  1.toFloat()
                } else {
                  (parentHeight - rectTop).toFloat() / height
                }
              }
              // Only items with at least a third of their height on screen are counted
              if (show >= 0.33f) {
                if (data is SongItem) {
                  stayBeanSet.add(data.toListReportBeanBySongData(index - positionOffset))
                } else if (data is MomentItem) {
                  stayBeanSet.add(data.toListReportBeanByMomentData(index - positionOffset))
                }
              }
            }
          }
        }
        if (index == max) {
          break
        }
        index++
      }
    }
    switchTabBeanSet = LinkedHashSet(stayBeanSet)
    SLog.w(tag, "markListStay size:" + stayBeanSet.size)
    // The stay timer starts only on the first update after a report, so later updates within one
    // scroll do not shorten the measured time.
    if (stayStartTime == 0L || switchTab) {
      stayStartTime = SystemClock.elapsedRealtime()
    }
    if (switchTabStartTime == 0L) {
      switchTabStartTime = SystemClock.elapsedRealtime()
    }
  }

  /**
   * 0 marks a timer as not started, and updateStayBeans then starts it.
   */
  private var stayStartTime = 0L
  private var switchTabStartTime = 0L


  fun reportStay(switchTab: Boolean) {
    if (switchTab) {
      SLog.w(tag, "switchTabBeanSet size:" + switchTabBeanSet.size)
      reportStayBeans(switchTabBeanSet, SystemClock.elapsedRealtime() - switchTabStartTime)
      switchTabBeanSet.clear()
      switchTabStartTime = 0L
    } else {
      // After reporting, the reported rows become the switch-tab set and the switch-tab timer
      // restarts from now.
      reportStayBeans(stayBeanSet, SystemClock.elapsedRealtime() - stayStartTime)
      switchTabBeanSet = LinkedHashSet(stayBeanSet)
      SLog.w(tag, "reportListStay size:" + stayBeanSet.size)
      stayBeanSet.clear()
      stayStartTime = 0L
      switchTabStartTime = SystemClock.elapsedRealtime()
    }
  }

  private fun reportStayBeans(beanSet: Set<ListReportBean>, duration: Long) {
    val dispatchIdMap = LinkedHashMap<String?, MutableList<ListReportBean>>()
    for (bean in beanSet) {
      val key = bean.dispatchId
      val beanList = dispatchIdMap.getOrPut(key) { ArrayList() }
      beanList.add(bean)
    }
    // One report per dispatch id, each with the same duration. Resource ids read
    // songId:itemId:type:listPos, joined by commas.
    dispatchIdMap.forEach { (key, beanList) ->
      val resourceIds = StringBuilder()
      beanList.forEach { bean ->
        if (resourceIds.isNotEmpty()) {
          resourceIds.append(",")
        }
        resourceIds.append(bean.songId)
        resourceIds.append(":")
        resourceIds.append(bean.itemId)
        resourceIds.append(":")
        resourceIds.append(bean.type)
        resourceIds.append(":")
        resourceIds.append(bean.listPos)
      }

      reportEvent(refer3)
      getDispatchId().setValue(key)
      getStayTime().setValue(duration)
      getRefer().setValue(refer3)
      getResourceIds().setValue(resourceIds.toString())
      report(false)
    }
  }

  var isStayCheckPending = false
    private set

  /**
   * Cancels any earlier post of the task before posting, so rapid calls collapse into one run. The
   * runnable passes pending to updateStayBeans as its switchTab flag.
   */
  fun scheduleStayCheck(delay: Long = 100, pending: Boolean = false) {
    isStayCheckPending = pending
    ThreadUtils.removeCallbacks(delayedCheckTask)
    ThreadUtils.postDelayed(delayedCheckTask, delay)
  }
}
