/*
 * Shows a dialog for a duet status, choosing its message and a type code from that status. The
 * companion builder will not show a second copy while a fragment with the same tag exists. It then
 * sets the dialog's arguments, text suppliers and listeners, and shows it through the activity's
 * fragment manager. The click and show listeners both receive the status, the activity and the
 * type code. onCreateView then adjusts the content container's padding and top margin.
 */
package com.ralsavo.produce.detail.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.ralsavo.produce.R
import com.ralsavo.ui.dialog.SBaseDialog
import com.ralsavo.util.SLog
import sg.bigo.common.DisplayUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

class AbnormalDuetDialog : SBaseDialog() {

    companion object {

        const val TAG = "AbnormalDuet"

        fun showDuetAbnormalDialog(activity: FragmentActivity, duetStatus: Int?) {
            val fm = activity.supportFragmentManager
            // Returns when a fragment tagged TAG is already present, so a repeat call while one is
            // shown does not add a second.
            if (fm.findFragmentByTag(TAG) != null) {
                SLog.warn(TAG, "abnormal duet dialog has shown")
                return
            }
            val confirmButtonTxtSupplier = {
                ResourceUtils.getString(R.string.produce_detail_delete_confirm)
            }
            // The strings are looked up only when the supplier runs. Statuses 1, 2 and 3 each pick
            // their own message, and null or any other value falls back to the fail message.
            val contentTxtSupplier = {
                when (duetStatus) {
                    1 -> ResourceUtils.getString(R.string.produce_detail_duet_reject)
                    2 -> ResourceUtils.getString(R.string.produce_detail_duet_deleted)
                    3 -> ResourceUtils.getString(R.string.produce_detail_duet_private)
                    else -> ResourceUtils.getString(R.string.produce_detail_duet_fail)
                }
            }
            // Maps the status to a type code for both listeners. For example, status 2 gives 5 and
            // null gives 12.
            val type = when (duetStatus) {
                2 -> 5
                3 -> 11
                1 -> 4
                else -> 12
            }
            val dialogShowListener = AbnormalDuetShowListener(
                duetStatus,
                activity,
                type
            )
            val dialog = AbnormalDuetDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("PARAM_RICH_STYLE", false)
                    putBoolean("PARAM_CANCELABLE", false)
                    putBoolean("PARAM_CLOSEABLE", false)
                    putBoolean("PARAM_CANCELED_ON_TOUCH_OUTSIDE", false)
                }
                // Wraps the local suppliers so each call reads the string again.
                contentTxtSupplier1 = { contentTxtSupplier() }
                this.confirmButtonTxtSupplier = { confirmButtonTxtSupplier() }
                onClickListener = AbnormalDuetClickListener(
                    this,
                    duetStatus,
                    activity,
                    type
                )
                onShowListener = dialogShowListener
            }
            dialog.show(fm, TAG)
        }
    }

    override fun getRichContentLayoutId(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // If the superclass creates no view, this returns null and skips the layout changes.
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        val viewCon = view.findViewById<View>(com.ralsavo.R.id.singContentCon)
        // Keeps start and end padding and zeroes top and bottom. Then 20dp is assigned to the
        // top margin.
        viewCon.setPadding(
            viewCon.paddingStart,
            0,
            viewCon.paddingEnd, 0
        )
        (viewCon.layoutParams as ConstraintLayout.LayoutParams).topMargin = DisplayUtils.dpToPx(20.0f)
        return view
    }
}
