/*
 * Submits feedback for the activity on click only while FeedbackChecker.isEnabled is true, and
 * otherwise the click does nothing.
 */
package com.ralsavo.produce.record

import android.view.View
import com.ralsavo.produce.feedback.check.FeedbackChecker

internal class SubmitFeedbackClickListener(
    private val activity: AudioRecordActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (FeedbackChecker.isEnabled) {
            AudioRecordActivity.submitFeedback(activity)
        }
    }

}
