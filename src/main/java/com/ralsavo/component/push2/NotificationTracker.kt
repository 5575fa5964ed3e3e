package com.ralsavo.component.push2

import android.app.Notification
import com.ralsavo.util.SLog

/** Logs the push display's steps: each notification built and each push handled. */
object NotificationTracker {
    private const val TAG = "NotificationTracker"

    @JvmStatic
    fun onNotificationBuilt(notification: Notification) {
        SLog.info(TAG, "built notification channel=${notification.channelId} when=${notification.`when`}")
    }

    @JvmStatic
    fun onPushHandled() {
        SLog.info(TAG, "push handled")
    }
}
