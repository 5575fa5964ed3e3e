/*
 * Click listener that first dismisses the given dialog and then finishes the activity it was shown
 * over.
 */
package com.ralsavo.component.follow

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

internal class DismissAndFinishListener(
    private val dialog: UserNonExistDialog,
    private val activity: FragmentActivity
) : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so any button routed here closes both the dialog and the
     * activity.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        this.dialog.dismissAllowingStateLoss()
        activity.finish()
    }
}
