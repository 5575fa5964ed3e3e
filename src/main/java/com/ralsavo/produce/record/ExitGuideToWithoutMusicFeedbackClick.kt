/*
 * Click handler that opens feedback through FeedbackHelper.open(activity, 1, 1), then reports stat
 * action 701 inside apply, the same code the exit dialogs report. The clicked view is ignored.
 */
package com.ralsavo.produce.record

import android.view.View
import com.ralsavo.component.stat.report
import com.ralsavo.produce.feedback.helper.FeedbackHelper
import com.ralsavo.produce.stat.ProduceStat
import kotlin.jvm.internal.Lambda

internal class ExitGuideToWithoutMusicFeedbackClick(
    private val activity: AudioRecordActivity,
) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(it: View) {
        FeedbackHelper.open(activity, 1, 1).apply {
            ProduceStat.setAction(701)
            ProduceStat.actionStat().report()
        }
    }
}
