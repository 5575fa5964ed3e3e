/*
 * Applies a chosen equalizer by its id to the activity's view model, then reports statistic action
 * 304.
 */
package com.ralsavo.produce.publish

import com.ralsavo.produce.common.RemixType
import com.ralsavo.produce.stat.ProduceStat

internal class EqualizerSelectListener(private val activity: AudioPublishActivity) :
    (RemixType) -> Unit {
    override fun invoke(sel: RemixType) {
        activity.getViewModelOf().setEqualizer(sel.id)
        ProduceStat.setAction(304)
        ProduceStat.actionStat().report()
    }
}
