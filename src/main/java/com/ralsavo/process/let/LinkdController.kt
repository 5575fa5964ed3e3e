/*
 * Forwards WebSocket login and logout to the client from KGlobals, logging failures instead of
 * throwing, and handles kick-off. The kick-off receiver is registered in the init block, which
 * runs when the object is first accessed, so the broadcast is only received after something
 * touches LinkdController. On kick-off the account is cleared on the main thread and a
 * non-cancelable dialog is shown, and its dismissal leads to the login redirect.
 */
package com.ralsavo.process.let

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ralsavo.R
import com.ralsavo.component.account.UserData
import com.ralsavo.component.push.PushServiceHelper
import com.ralsavo.process.KGlobals
import com.ralsavo.ui.dialog.SystemRemindDialog
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.common.BroadcastUtils
import sg.bigo.common.ThreadUtils

object LinkdController {
    /**
     * Declared before the init block, so it already exists when the block registers it.
     */
    private val kickOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "key_kick_off") {
                SLog.info(
                    LOG_TAG, "Receive kick off broadcast: "
                )
                onKickOff()
            }
        }
    }

    private const val LOG_TAG = "LinkdLet"

    /**
     * Log out of the WebSocket connection.
     */
    fun logout() {
        SLog.info(LOG_TAG, "webSocketLogout")
        try {
            KGlobals.requireClient().disconnect()
        } catch (e: Exception) {
            SLog.warn(LOG_TAG, "webSocketLogout error", e)
        }
    }

    /**
     * Log in to the WebSocket connection with the given user info.
     */
    fun login(user: UserData) {
        SLog.info(LOG_TAG, "webSocketLogin")
        try {
            KGlobals.requireClient().updateUser(user)
        } catch (e: Exception) {
            SLog.warn(LOG_TAG, "webSocketLogin error", e)
        }
        // Runs even when updateUser threw, because the catch above swallows the error.
        PushServiceHelper.scheduleBackgroundPush()
    }

    /**
     * Clears the account and shows the kick-off dialog.
     */
    fun onKickOff() {
        SLog.info(LOG_TAG, "onKickOff")
        // With no current activity the method returns before clearing the account or showing
        // anything.
        val activity = AppContext.getCurrentActivity() ?: return
        ThreadUtils.runOnMainThread(AccountLogoutTask)
        SystemRemindDialog(activity).apply {
            configDialogInfo(
                title = activity.getString(R.string.sing_kickoff_title),
                content = activity.getString(R.string.sing_kickoff_content),
                confirmBtnTextContent = activity.getString(R.string.sing_kickoff_confirm),
                cancelBtnTextContent = false
            )
            setCancelable(false)
            showWithHint()
            // Attached after showWithHint; the listener calls LoginRedirect once the dialog is
            // dismissed.
            setOnDismissListener(KickOffDismissListener)
        }
    }

    init {
        BroadcastUtils.registerSafeReceiver(kickOffReceiver, IntentFilter().apply {
            addAction("key_kick_off")
        })
    }
}
