/*
 * Orders list report beans by their list position, ascending.
 */
package com.ralsavo.component.stat

object ListReportBeanPosComparator : Comparator<ListReportBean> {
  override fun compare(o1: ListReportBean, o2: ListReportBean): Int {
    return o1.listPos.compareTo(o2.listPos)
  }
}
