/*
 * Trampoline activity that records where a launch came from, hands the intent's URI to
 * DeepLinkDispatcher and then closes itself. onCreate first reads the push extras and reports a
 * click, either to PushStat for a remote push or to LocalPushDispatcher for a local one. It then
 * dispatches the link: on success it reports a login or message stat, otherwise it opens the home
 * route.
 */
package com.ralsavo

import android.os.Bundle
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.push.localpush.LocalPushBean
import com.ralsavo.component.push.localpush.LocalPushDispatcher
import com.ralsavo.component.push2.PushStat
import com.ralsavo.stat.DailyReporter
import sg.bigo.mobile.android.srouter.api.SRouter

class DeepLinkActivity : BaseActivity() {

    /**
     * Stored in fields rather than locals because they are read again after the intent block, when
     * choosing which stat to report.
     */
    private var pushFrom: String? = null
    private var msgType: Int? = null
    private var seqId: Long? = null
    private var contentType: Int? = null
    private var pushUrl: String? = null

    /**
     * Runs at construction, so the activity is registered with AppLifecycleManager before
     * onCreate.
     */
    init {
        AppLifecycleManager.registerActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.apply {
            pushFrom = extras?.getString("extra_push_from")
            // getInt returns 0 for a missing key, so these are null only when the intent has no
            // extras at all.
            val pushType = extras?.getInt("extra_push_push_type")
            msgType = extras?.getInt("extra_push_msg_type")
            seqId = extras?.getLong("extra_push_seq_id")
            contentType = extras?.getInt("extra_push_content_type")
            pushUrl = extras?.getString("extra_push_push_url")

            if (pushFrom == "push") {
                // Only reached with no extras, so the push type is sent as 0.
                if (pushType == null) {
                    PushStat.reportClickPush(PushStat.buildPushParams(
                        msgType,
                        seqId,
                        contentType,
                        pushUrl,
                        0,
                    ))
                } else {
                    PushStat.reportClickPush(PushStat.buildPushParams(
                        msgType,
                        seqId,
                        contentType,
                        pushUrl,
                        pushType,
                    ))
                }
            } else if (pushFrom == "local_push") {
                extras?.getParcelable<LocalPushBean>("extra_local_push_bean")?.also {
                    LocalPushDispatcher.notifyClick(it)
                }
            }
        }

        if (DeepLinkDispatcher.dispatch(this, intent?.data)) {
            // A successful dispatch with no push source counts as a onelink login, e.g. an opened
            // link with no extras.
            if (pushFrom.isNullOrEmpty()) {
                DailyReporter.reportLogin(false, DailyReporter.onelinkType)
            } else {
                DailyReporter.reportMsg(DailyReporter.sessionType, msgType?.toString(), contentType?.toString())
            }
        } else {
            SRouter.getInstance().route("/feat/home").start(this)
        }
        // Always finishes, whichever branch ran.
        finish()
    }

    companion object
}
