/*
 * Handles local push lifecycle callbacks: every callback logs, the show path also reports a stat
 * and, for typeId 210, advances both cursors and schedules the next push.
 */
package com.ralsavo.component.push.localpush

import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.util.SLog

internal class DefaultLocalPushListener : LocalPushListener {
    /**
     * Reached through notifyPush right after LocalPusher.schedule enqueues work, and only logs.
     */
    override fun onClick2(pushBean: LocalPushBean) {
        SLog.i("log-localpush", "LocalPushLifecycle onPush() called  with: pushBean = [$pushBean]")
    }

    /**
     * Reached through notifyShow once a notification is posted; reports action 1, and for typeId
     * 210 increments the show count and stores the current time in the holders AppPrefs returns
     * for pushId, then steps both cursors modulo their list size of three, e.g. textIndex 2
     * becomes 0, before scheduling the next push.
     */
    override fun onDismiss(pushBean: LocalPushBean) {
        SLog.i("log-localpush", "LocalPushLifecycle onShow() called  with: pushBean = [$pushBean]")
        LocalPushStat.report(1, pushBean)
        if (pushBean.typeId == 210) {
            var lastTimestampRef = AppPrefs.getLocalPushLastShowTs(pushBean.pushId)
            var timesRef = AppPrefs.getLocalPushShowTimesToday(pushBean.pushId)
            timesRef.value = timesRef.value + 1
            lastTimestampRef.value = System.currentTimeMillis()
            LocalPushController.textIndex = (LocalPushController.textIndex + 1) % LocalPushController.delaysMs.size
            AppPrefs.recallPushLastTextPos = (AppPrefs.recallPushLastTextPos + 1) % LocalPushController.texts.size
            LocalPushController.scheduleNext()
        }
    }

    override fun onShow2(pushBean: LocalPushBean) {
        SLog.i("log-localpush", "LocalPushLifecycle onIgnore() called  with: pushBean = [$pushBean]")
    }

    /**
     * Reached through notifyClick and reports action 2.
     */
    override fun onExpire(pushBean: LocalPushBean) {
        LocalPushStat.report(2, pushBean)
        SLog.i("log-localpush", "LocalPushLifecycle onClick() called  with: pushBean = [$pushBean]")
    }
}
