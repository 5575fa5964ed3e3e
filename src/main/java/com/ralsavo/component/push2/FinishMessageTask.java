/*
 * Runs on an IO thread when an offline fetch reports finish=false, and clears the stored page for
 * one uid.
 */
package com.ralsavo.component.push2;

import com.ralsavo.util.SLog;

final class FinishMessageTask implements Runnable {
	final long uid;

	FinishMessageTask(long uid) {
		this.uid = uid;
	}

	@Override
	public final void run() {
		// A page of zero or above becomes -1, so the next batch starts a fresh sequence; a
		// negative page is left alone.
		int page = PushConfigStore.pageStore.getPage(this.uid);
		SLog.info("BroadcastReceiver", "onReceiveFinishMessage page:" + page);
		if (page >= 0) {
			PushConfigStore.pageStore.setPage(this.uid, -1);
		}
	}
}
