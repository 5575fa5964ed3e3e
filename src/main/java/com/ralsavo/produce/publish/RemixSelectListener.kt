/*
 * Applies a chosen remix by its id to the activity's view model, then reports statistic action
 * 303.
 */
package com.ralsavo.produce.publish

import com.ralsavo.produce.common.RemixType
import com.ralsavo.produce.stat.ProduceStat

internal class RemixSelectListener(private val activity: AudioPublishActivity) : (RemixType) -> Unit {
  override fun invoke(sel: RemixType) {
    activity.getViewModelOf().setRemix(sel.id)
    ProduceStat.setAction(303)
    ProduceStat.actionStat().report()
  }
}
