/*
 * Publishes a duet-play total for the owner's uid: posts NotifyDuetPlay on key_notify_play_duet,
 * then updates ShareDataBridge's count map.
 */
package com.ralsavo.util

import com.ralsavo.component.backend.proto.profile.NotifyPlayDuetResponse
import com.ralsavo.component.share.ShareDataBridge
import sg.bigo.arch.mvvm.LiveEventBus

internal class PlayDuetNotifyTask(private val owner: PlayDuetNotifyCallback, private val response: NotifyPlayDuetResponse) : Runnable {

	override fun run() {
		// Missing data or total skips both updates.
		val total = response.data?.total ?: return
		LiveEventBus.get<NotifyDuetPlay>("key_notify_play_duet").post(NotifyDuetPlay(owner.uid, total))
		ShareDataBridge.updateDuetPlayCounts(mapOf(owner.uid to total), 1)
	}
}
