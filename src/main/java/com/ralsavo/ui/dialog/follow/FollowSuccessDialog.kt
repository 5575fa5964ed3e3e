/*
 * Shows a picture dialog after a successful follow. showDialog checks a debug override, the stored
 * last-shown timestamp and any existing fragment under the tag. It then sets text and image
 * suppliers, attaches the show and click listeners, and shows the fragment. The show listener
 * stores the timestamp, which blocks later calls. toStatPage turns caller pages into stat page
 * values for both listeners.
 */
package com.ralsavo.ui.dialog.follow

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.facebook.common.util.UriUtil
import com.ralsavo.R
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.component.storage.sp.UserPrefs
import com.ralsavo.ui.dialog.SPictureDialog
import com.ralsavo.util.LogFilters
import com.ralsavo.util.StaticUrls
import sg.bigo.mobile.android.aab.res.ResourceUtils

class FollowSuccessDialog : SPictureDialog() {

    companion object {
        private const val TAG = "FollowSuccessDialog"
        private const val DIALOG_FRAGMENT_TAG = TAG

        fun showDialog(activity: FragmentActivity, fromPage : Int) : Boolean {
            val canNotShow = when  {
                // In non-release builds the flag being true forces the dialog to show; a null or
                // false flag falls through. Otherwise any stored timestamp above zero blocks it.
                !AppEnv.isAppRelease && DevPrefs.debugForceShowFollowDialog.value == true -> false
                else -> UserPrefs.lastFollowGuideDialogShowTs > 0
            }
            // A fragment already under the tag also blocks, so repeated calls don't stack dialogs;
            // both cases return false.
            if (canNotShow || activity.supportFragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
                LogFilters.debugAndReturn("FollowSuccessDialog can not show", TAG)
                return false
            }
            val dialog = FollowSuccessDialog()
            dialog.picUriSupplier = { UriUtil.parseUriOrNull(StaticUrls.getFollowDialogBgUrl()) }
            dialog.titleTxtSupplier = { ResourceUtils.getString(R.string.str_sing_follow_succ_title)}
            dialog.contentTxtSupplier1 = { ResourceUtils.getString(R.string.str_sing_follow_succ_content)}
            dialog.confirmButtonTxtSupplier = { ResourceUtils.getString(R.string.str_sing_ok_upper)}
            dialog.onShowListener = FollowSuccessShowListener(fromPage)
            dialog.onClickListener = FollowSuccessClickListener(dialog, fromPage)
            val args = Bundle().apply {
                putBoolean("PARAM_CANCELABLE", false)
                putBoolean("PARAM_CANCELED_ON_TOUCH_OUTSIDE", false)
            }
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, DIALOG_FRAGMENT_TAG)
            return true
        }

        // maps the caller's page to the page value reported in the follow dialog stats
        fun toStatPage(fromPage : Int) : Int {
            // Pages 5, 6 and 7 reuse the values of pages 1, 2 and 3 (for example 6 -> 3, as 2
            // does). Page 8 maps to 7, and any other page reports 0.
            return when (fromPage) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 2
                6 -> 3
                7 -> 4
                8 -> 7
                else -> 0
            }
        }
    }
}
