/*
 * Posted by scheduleStayCheck; refreshes stay beans using the pending flag.
 */
package com.ralsavo.component.stat

class StayReportRunnable(private val reporter: ListScrollStayReporter<*>) : Runnable {
  override fun run() {
    reporter.updateStayBeans(reporter.isStayCheckPending)
  }
}
