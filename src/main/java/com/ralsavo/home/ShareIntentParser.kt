/*
 * Handles a share-to-imo intent by reporting stats, opening a share dialog filled from intent
 * extras and the current user's nickname, and switching the home tab. The dialog's positive action
 * reports the share and hands the duet id to ImoPackages.shareToImo. onCreate observes
 * AccountManager2.userInfo for the owner's lifetime, onNickName pushes a later-arriving nickname
 * into a dialog that is still open, and onDestroy closes the dialog. The dialog instance is shared
 * by all three paths.
 */
package com.ralsavo.home

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.stat.RecommendShareReporter
import com.ralsavo.constant.AppConstants
import com.ralsavo.home.stat.HomeStat
import com.ralsavo.home.widget.dialog.ShareDialog
import com.ralsavo.home.widget.dialog.ShareDialogData
import com.ralsavo.util.ImoPackages
import sg.bigo.arch.mvvm.LiveEventBus

/** 点击分享按钮，弹出 分享到IMO 对话框 */
class ShareIntentParser(val context: Context, parser: IntentParser) :
    IntentParserLifecycleObserver(parser, "share_to_imo") {
    /**
     * Built on first access and reused for every later intent. Reading isShowing in onNickName or
     * onDestroy also builds it.
     */
    private val shareDialog by lazy { ShareDialog(context) }

    override fun invoke(intent: Intent) {
        // Missing extras fall back to duetId 0, itemPosition -1 and itemId -1; a missing tab name
        // becomes an empty string.
        val duetId = intent.getLongExtra("duet_id", 0)
        val tabName = intent.getStringExtra("key_tab_name") ?: ""
        val itemPosition = intent.getIntExtra("key_item_position", -1)
        val itemId = intent.getLongExtra("item_id", -1)

        HomeStat.setDuetId(duetId)
        // Action 601 is reported as the dialog opens, and 602 only when the positive button is
        // taken.
        HomeStat.action.set(601)
        HomeStat.report()

        // A null userInfo leaves the nickname empty until onNickName fills it. The returned dialog
        // is shown again only if it is not already showing.
        shareDialog.show(
            ShareDialogData(
                intent.getStringExtra("song_title"),
                AccountManager2.userInfo.value?.nickName ?: "",
                intent.getIntExtra("vocal_length", 0),
                intent.getStringExtra("cover_image"),
            ),
            {
                // Runs only on the positive action. It reports with the tab, ids and position
                // captured before the dialog opened.
                RecommendShareReporter.reportShare(
                    tabName,
                    duetId,
                    itemId,
                    itemPosition,
                    RecommendShareReporter.ButtonAction.RECORD,
                    RecommendShareReporter.ShareAction.CLICK
                )
                HomeStat.action.set(602)
                HomeStat.report()
                ImoPackages.shareToImo(
                    context,
                    duetId
                )
            },
            NegativeListener
        ).apply { if (!isShowing) show() }

        // 用户信息为空时重新拉取
        if (AccountManager2.userInfo.value == null) {
            // The refresh is requested after the dialog is already up, so the nickname can only
            // arrive through onNickName.
            AccountManager2.refresh()
        }

        // 切换首页tab
        if (AppConstants.useAltHomeTab()) LiveEventBus.get<Int>("key_switch_tab").post(HomeTabs.altTab())
        else LiveEventBus.get<Int>("key_switch_tab").post(HomeTabs.defaultTab())
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Observation is tied to the owner passed in, so it follows that owner's lifecycle rather
        // than this parser's.
        AccountManager2.userInfo.observe(owner, ShareObserver(this))
    }

    /** The nick name of the user, fetched after the dialog was made. */
    internal fun onNickName(nickName: String) {
        // A closed dialog is left alone; the next invoke reads the nickname from userInfo.value
        // again.
        if (shareDialog.isShowing) shareDialog.updateNickName(nickName)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Dismissing here keeps the dialog window from outliving the destroyed owner.
        if (shareDialog.isShowing) shareDialog.dismiss()
    }
}
