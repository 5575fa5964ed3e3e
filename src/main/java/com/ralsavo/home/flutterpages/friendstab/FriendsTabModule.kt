/*
 * A Terra module answering friends-tab calls from Flutter. updateRelation checks the uid,
 * relation, network and current activity, then toggles the follow state in the activity's
 * coroutine scope, replies to Flutter and reports a follow stat. Relations for which
 * CodeMapper.isOddMode holds must first pass an unfollow confirmation dialog.
 * queryFriendsTabEnabled returns the SettingRepo flag, and openImoChat opens an imo chat link or
 * the download page.
 */
package com.ralsavo.home.flutterpages.friendstab

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.ralsavo.R
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.home.flutterpages.profiletab.ProfileModule
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.util.ImoPackages
import com.ralsavo.util.SLog
import com.ralsavo.util.ToastUtils
import com.ralsavo.util.CodeMapper
import kotlinx.coroutines.launch
import androidx.core.content.ContextCompat
import sg.bigo.common.NetworkUtils
import sg.bigo.common.AppContext
import sg.bigo.arch.mvvm.lifecycleScope
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.TerraModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.arch.result.Result2
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.stat.OperationStat
import com.ralsavo.ui.friends.FriendsCacheRepo

class FriendsTabModule : TerraModule() {

    fun getTabName() = "friendsTab"

    fun updateRelation(call: ValueReader<*>, result: ResultSender<Boolean>) {
        // Absent keys default to an empty userName, tab_index 0 and is_self false.
        val uid = call.get<Any?>("uid") as Long?
        val relation = call.get<Any?>("relation") as Int?
        val userName = call.get<Any?>("userName") as String? ?: ""
        val tabIndex = call.get<Any?>("tab_index") as Int? ?: 0
        val isSelf = call.get<Any?>("is_self") as Boolean? ?: false

        // A uid of 0 is rejected the same way as a missing one.
        if (uid == null || uid == 0L || relation == null) {
            result.error("uid must not be null", null)
            return
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showStringToast(R.string.str_sing_flower_case_not_net)
            result.error("no network", null)
            return
        }

        // A FragmentActivity is required both for lifecycleScope and as the dialog host; any other
        // current activity ends the call with an error.
        val curActivity = AppContext.getCurrentActivity()
        if (curActivity !is FragmentActivity) {
            result.error("curAct is null", null)
            return
        }

        // Receives the relation exactly as Flutter sent it. Whether to follow or unfollow is left
        // to RelationManager.toggleFollowRelation.
        val startUpdating: (Int) -> Unit = { newRelation ->
            val isFollow = CodeMapper.isOddMode(newRelation)
            curActivity.lifecycleScope().launch {
                // ProfileModule is notified before the request is made, not after it completes.
                ProfileModule.notifyStartFollowing(uid)

                // Example: tabIndex 1 with isSelf false gives 7. tabIndex 0 with isSelf true
                // matches no branch and gives 2.
                val triggerFrom = when {
                    tabIndex == 0 && !isSelf -> 6
                    tabIndex == 1 && isSelf -> 3
                    tabIndex == 1 && !isSelf -> 7
                    tabIndex == 2 -> 4
                    else -> 2 // 默认通用值
                }

                val res = RelationManager.toggleFollowRelation(uid, newRelation, triggerFrom)
                // Each launch answers Flutter exactly once, with success(true) or an error
                // carrying the result's text.
                val isSuc = if (res is Result2.Success<*>) {
                    result.success(true)
                    true
                } else {
                    result.error(res.toString(), null)
                    false
                }

                // The stat tab uses its own mapping. For example, tabIndex 2 gives 8 whether or
                // not the profile is the user's own.
                val tab = when {
                    tabIndex == 0 && !isSelf -> 5
                    tabIndex == 1 && isSelf -> 6
                    tabIndex == 1 && !isSelf -> 7
                    tabIndex == 2 -> 8
                    else -> 4
                }
                // The first argument is 10 when isOddMode holds for the relation and 9 otherwise.
                // Success is reported either way.
                OperationStat.reportFollow(
                    if (isFollow) 10 else 9,
                    uid,
                    isSuc,
                    newRelation,
                    FriendsCacheRepo.isFriendOrNot(uid),
                    tab
                )
            }
        }

        // For these relations the update runs only from the dialog's confirm callback.
        if (CodeMapper.isOddMode(relation)) {
            UnFollowConfirmDialog.showDialog(
                curActivity,
                userName,
                when (tabIndex) {
                    0 -> 3
                    1 -> 4
                    2 -> 5
                    else -> 3
                }
            ) {
                startUpdating(relation)
            }
        } else { // 点击未关注界面的操作，直接触发关注动作
            startUpdating(relation)
        }
    }

    /**
     * Maps 0, 1 and 2 to 3, 4 and 5; every other index gives 0.
     */
    fun tabIndexToRelation(tabIndex: Int): Int {
        return when (tabIndex) {
            0 -> 3
            1 -> 4
            2 -> 5
            else -> 0
        }
    }

    fun queryFriendsTabEnabled(call: ValueReader<*>, result: ResultSender<Boolean>) {
        // The call arguments are ignored, and the current setting is returned as is.
        result.success(SettingRepo.flutterFriendsTab)
    }

    fun openImoChat(call: ValueReader<*>, result: ResultSender<String>) {
        val uid = call.get<Any?>("imo_uid") as String?
        val context = AppContext.getContext()
        if (ImoPackages.isImoInstalled(context)) {
            try {
                val intent = Intent()
                intent.data = Uri.parse("imo://chat.dp/$uid")
                // The new-task flag lets the application context, which has no task of its own,
                // start the chat page.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(context, intent, null)
            } catch (e: ActivityNotFoundException) {
                // A missing handler is only logged, and the call still succeeds below.
                SLog.warn("Flutter", e.toString())
            }

        } else {
            // Without the app installed, the download page opens instead of the chat.
            // from the current page: the application context can't start a page without a new task
            ImoDownloadActivity.start(AppContext.getCurrentActivity() ?: context)
        }
        // Replies with the requested id, or an empty string, whether the chat or the download page
        // opened.
        result.success(uid ?: "")
    }
}
