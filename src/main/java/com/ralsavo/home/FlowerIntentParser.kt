/*
 * Handles a flower intent. It first posts a tab switch on the "key_switch_tab" event bus. If the
 * intent carries a nonzero "from_uid" and a "recv_id", it has AnimFlowerDialog build the animation
 * dialog. In that callback it hooks stat reports to the dialog's show, auto-dismiss and close
 * events, then shows the dialog. It is a lifecycle observer built around an IntentParser, which
 * calls invoke.
 */
package com.ralsavo.home

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.ralsavo.stat.FlowerStat
import com.ralsavo.ui.dialog.AnimFlowerDialog
import com.ralsavo.util.SLog
import android.content.DialogInterface
import com.ralsavo.ui.dialog.SBaseDialog
import kotlinx.coroutines.Job
import sg.bigo.arch.mvvm.LiveEventBus

class FlowerIntentParser(val context: FragmentActivity, parser: IntentParser) :
    IntentParserLifecycleObserver(parser, "flower") {

    private var job: Job? = null

    override fun invoke(intent: Intent) {
        // The tab switch is posted before the extras are checked, so it happens even when the
        // intent is then rejected.
        LiveEventBus.get<Int>("key_switch_tab").post(HomeTabs.flowerTab())
        val fromUid = intent.getLongExtra("from_uid", 0)
        if (fromUid == 0L) {
            SLog.warn("flower", "from uid is 0, return.")
            return
        }
        val receiver = intent.getStringExtra("recv_id") ?: run {
            SLog.warn("flower", "recv id is null, return.")
            return
        }
        // A missing title or flower string falls back to empty text instead of stopping the
        // dialog.
        val title = intent.getStringExtra("title") ?: ""
        val flowerStr = intent.getStringExtra("flower_str") ?: ""
        AnimFlowerDialog.showFlowerAnimation(
            fromUid,
            flowerStr,
            title,
            receiver
        ) { dialog ->
            FlowerStat.report(2, 3, 1, FlowerStat.source())
            dialog.onShowListener = DialogInterface.OnShowListener { FlowerStat.report(3, 3) }
            dialog.onAutoDismissListener = DialogInterface.OnDismissListener { FlowerStat.report(4, 3, 1) }
            dialog.onCloseListener = object : SBaseDialog.OnCloseListener {
                override fun onClose() = FlowerStat.report(5, 3, 1, FlowerStat.source())
            }
            // Listeners are set before show, so the show event is reported too. The dialog is
            // added through the host activity's fragment manager with the tag "flower".
            dialog.show(context.supportFragmentManager, "flower")
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        job?.cancel(null)
    }

    companion object
}
