/*
 * Builds and shows a confirmation dialog, with rich style off, before unfollowing a user.
 * showDialog returns false if a fragment already has the tag. Otherwise it sets the text
 * suppliers: a message with the nickname in bold, a red confirm label and a cancel label.
 * UnFollowClickListener runs the caller's callback on confirm, and UnFollowShowListener reports
 * the show stat. onCreateView removes the content container's vertical padding and gives it a 20dp
 * top margin.
 */
package com.ralsavo.ui.dialog.follow

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.ralsavo.R
import com.ralsavo.ui.dialog.SBaseDialog
import com.ralsavo.util.SLog
import sg.bigo.common.DisplayUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

/**
 * 取消关注确认框
 */
class UnFollowConfirmDialog : SBaseDialog() {

    override fun getRichContentLayoutId(): Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // This needs singContentCon in the base layout; a null result would throw at
            // setPadding.
            val contentConView = findViewById<View>(R.id.singContentCon)
            contentConView.setPadding(
                contentConView.paddingStart,
                0,
                contentConView.paddingEnd,
                0
            )
            // The cast needs the container's parent params to be ConstraintLayout params,
            // otherwise it throws.
            val contentConLP = contentConView.layoutParams as ConstraintLayout.LayoutParams
            contentConLP.topMargin = DisplayUtils.dpToPx(20f)
        }
    }

    companion object {

        private var TAG = "UnFollowConfirmDialog"

        fun showDialog(
            activity: FragmentActivity,
            nickName: String,
            page: Int,
            confirm: () -> Unit
        ): Boolean {
            if (activity.supportFragmentManager.findFragmentByTag(TAG) != null) {
                SLog.logDebug(TAG, "has shown")
                return false
            }
            val dialog = UnFollowConfirmDialog()
            dialog.arguments = Bundle().apply {
                putBoolean("PARAM_RICH_STYLE", false)
            }
            // The message resource must split on "_" into exactly two parts, marking where the
            // nickname goes; for example "A_B" gives "A" and "B". Zero or several underscores log
            // an error and show the raw text.
            dialog.contentTxtSupplier1 = {
                val res = ResourceUtils.getString(R.string.str_sing_unfollow_message)
                val reses = res.split("_")
                if (reses.size != 2) {
                    SLog.errorFlagged(TAG, "res must contains one -")
                    res
                } else {
                    SpannedString(SpannableStringBuilder().apply {
                        append(reses[0])
                        // Arguments run left to right, so this.length is read before
                        // append(nickName). The bold span then covers exactly the nickname: a
                        // 9-char prefix plus "abc" spans 9..12.
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            this.length,
                            append(nickName).length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append(reses[1])
                    })
                }
            }
            dialog.confirmButtonTxtSupplier = {
                val str = ResourceUtils.getString(R.string.str_sing_unfollow)
                val spannable = SpannableString(str)
                spannable.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ff4d5b)),
                    0, spannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            }
            dialog.cancelButtonTxtSupplier = { ResourceUtils.getString(R.string.com_cancel)}
            // The dialog itself is passed so the listener can dismiss it after the callback and
            // stats.
            dialog.onClickListener = UnFollowClickListener(dialog, nickName, confirm, page)
            dialog.onShowListener = UnFollowShowListener(nickName, confirm, page)
            dialog.show(activity.supportFragmentManager, TAG)
            return true
        }

    }

}
