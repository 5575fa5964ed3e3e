/*
 * Applies a chosen voice changer by its id to the activity's view model, then reports statistic
 * action 305.
 */
package com.ralsavo.produce.publish

import com.ralsavo.produce.common.RemixType
import com.ralsavo.produce.stat.ProduceStat

internal class VoiceChangerSelectListener(private val activity: AudioPublishActivity) :
    (RemixType) -> Unit {
    override fun invoke(sel: RemixType) {
        activity.getViewModelOf().setVoiceChanger(sel.id)
        ProduceStat.setAction(305)
        ProduceStat.actionStat().report()
    }
}
