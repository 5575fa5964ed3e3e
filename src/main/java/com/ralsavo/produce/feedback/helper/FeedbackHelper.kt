/*
 * Opens the feedback dialog fragment over an activity.
 */
package com.ralsavo.produce.feedback.helper

import androidx.fragment.app.FragmentActivity
import com.ralsavo.produce.feedback.FeedBackFragment

/** Opens the feedback dialog over [activity]. */
object FeedbackHelper {
    fun open(activity: FragmentActivity, fromSource: Int, recordState: Int) {
        // Showing a dialog fragment after state is saved would throw, so the request is dropped
        // instead.
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        FeedBackFragment.newInstance(fromSource, recordState).show(activity.supportFragmentManager, "FeedBackFragment")
    }
}
