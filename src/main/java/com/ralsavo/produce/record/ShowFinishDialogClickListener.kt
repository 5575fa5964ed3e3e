/*
 * Click handler that forwards a view click to the activity's onFinishClick.
 */
package com.ralsavo.produce.record

import android.view.View

internal class ShowFinishDialogClickListener(
    private val activity: AudioRecordActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        activity.onFinishClick()
    }
}
