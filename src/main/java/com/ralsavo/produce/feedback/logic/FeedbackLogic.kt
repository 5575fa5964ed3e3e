package com.ralsavo.produce.feedback.logic

import androidx.fragment.app.FragmentActivity
import com.ralsavo.produce.feedback.helper.FeedbackHelper

/** The publish screen's name for opening the feedback dialog ([FeedbackHelper.open]). */
object FeedbackLogic {
    fun openFeedback(activity: FragmentActivity, fromSource: Int, recordState: Int) = FeedbackHelper.open(activity, fromSource, recordState)
}
