/*
 * Handles the play-duet notification response: success logs the returned total and schedules
 * PlayDuetNotifyTask on the main thread, passing this callback so the task can read uid.
 */
package com.ralsavo.util

import com.ralsavo.component.backend.proto.profile.NotifyPlayDuetResponse
import sg.bigo.common.ThreadUtils
import sg.bigo.httplogin.result.HttpCallback

class PlayDuetNotifyCallback(val uid: Long) : HttpCallback<NotifyPlayDuetResponse>() {

	override fun onSuccess3(res: NotifyPlayDuetResponse) {
		SLog.infoFlagged("NotifyDuetUtils", "notifyPlayDuet, success: total = [" + res.data?.total + "]", null, 12)
		ThreadUtils.runOnMainThread(PlayDuetNotifyTask(this, res))
	}

	override fun onError(code: Int, e: Throwable?) {
		// Failures are ignored.
	}
}
