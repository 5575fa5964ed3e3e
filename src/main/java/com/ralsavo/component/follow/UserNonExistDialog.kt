/*
 * A dialog on SBaseDialog that is configured through supplier objects and a click listener instead
 * of overridden text methods. The companion function builds it, wires the body text, the button
 * text and DismissAndFinishListener, and shows it. A click then dismisses it and finishes the
 * activity. onCreateView keeps the base layout and only adjusts the spacing of the content
 * container.
 */
package com.ralsavo.component.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.ralsavo.R
import com.ralsavo.ui.dialog.SBaseDialog

import sg.bigo.common.DisplayUtils

class UserNonExistDialog : SBaseDialog() {

    companion object {
        private const val TAG = "UserNonExistDialog"

        /**
         * Tells that the user is gone; its OK button closes the dialog and the activity.
         */
        fun showUserNoExistDialog(activity: FragmentActivity) {
            val dialog = UserNonExistDialog()
            // The texts are passed as suppliers, so the string resources are read only when the
            // suppliers are invoked.
            dialog.contentTxtSupplier1 = UserNotExistsText
            dialog.confirmButtonTxtSupplier = OkText
            // The listener holds both the dialog and the activity, so that one click can close
            // both.
            dialog.onClickListener = DismissAndFinishListener(dialog, activity)
            dialog.show(activity.supportFragmentManager, TAG)
        }
    }

    override fun getRichContentLayoutId(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the base view is null, nothing is adjusted and null is returned.
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        contentView?.run {
            findViewById<View>(R.id.singContentCon).run {
                // Clears the top and bottom padding but keeps start and end, then sets a 20 dp top
                // margin. The cast requires singContentCon to sit in a ConstraintLayout.
                setPadding(paddingStart, 0, paddingEnd, 0)
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(20f)
            }
        }
        return contentView
    }
}
