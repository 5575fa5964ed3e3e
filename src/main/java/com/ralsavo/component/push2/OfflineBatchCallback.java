/*
 * Handles one batch of offline push payloads once LaunchConfigLoader has produced a PushState. It
 * checks the page order, parses the payload strings, then routes them one of three ways. Payloads
 * are shown at once, reported as filtered, or parked in OfflinePushHandler's shared cache until a
 * finish event or the cache limit releases them. It changes OfflinePushHandler's static counters
 * and flags without locking.
 */
package com.ralsavo.component.push2;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavo.component.lifecycle.AppLifecycleManager;
import com.ralsavo.util.SLog;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.function.Consumer;
import sg.bigo.sdk.push.PushPayload;

final class OfflineBatchCallback implements Consumer {
	final int page;
	final String[] payloadStrs;
	final Context context;
	final int pushType;
	final long uid;

	OfflineBatchCallback(int page, long uid, String[] payloadStrs, int pushType, Context context) {
		this.page = page;
		this.uid = uid;
		this.payloadStrs = payloadStrs;
		this.pushType = pushType;
		this.context = context;
	}

	@Override
	public final void accept(Object state) {
		// The state comes from LaunchConfigLoader.call, with page already read from
		// PushConfigStore.
		OfflinePushHandler.PushState pushState = (OfflinePushHandler.PushState) state;
		boolean block = false;
		// Negative pages skip the order check, and the stored page is left untouched.
		if (this.page >= 0) {
			// Pages must arrive in sequence: with stored page 2, page 3 advances it to 3, while a
			// jump to page 5 resets it to -1.
			if (this.page == pushState.page + 1) {
				pushState.page = this.page;
				// An in-order batch is blocked when isForeground (filled from the first-install
				// flag) is false and a previous version code is known.
				if (!pushState.isForeground && pushState.lastVersionCode != 0) {
					block = true;
				}
			} else {
				// 分页乱序，重置页码
				pushState.page = -1;
			}
			PushConfigStore.pageStore.setPage(this.uid, pushState.page);
		}
		// Matches the increment in handleOfflinePayloads; showOfflinePushIfReady waits until this
		// count reaches zero.
		OfflinePushHandler.inFlightTasks--;
		List<PushPayload> payloads = new ArrayList<>();
		for (int i = 0; i < this.payloadStrs.length; i++) {
			String payload = this.payloadStrs[i];
			// Empty strings and strings PushPayload.parse rejects are dropped; parse failures are
			// also reported as error 1.
			if (TextUtils.isEmpty(payload)) {
				SLog.error("BroadcastReceiver", "onReceiveMessageCollection not support playLoad. msg:" + payload);
			} else {
				SLog.info("BroadcastReceiver", "offline: onReceive myUid=" + this.uid + "; pushType=" + this.pushType + "; pushPayloadStrs[" + i + "]:" + payload);
				PushPayload pushPayload = PushPayload.parse(payload);
				if (null == pushPayload) {
					SLog.error("BroadcastReceiver", "offline: onReceive pushPayload[" + i + "]=null");
					PushStat.INSTANCE.reportPushError(null, this.pushType, 1);
				} else {
					payloads.add(pushPayload);
				}
			}
		}
		// isNotifyLimit is always true from LaunchConfigLoader, so filtering here comes down to
		// the app being in the background.
		boolean isFilterNotify = pushState.isNotifyLimit && !AppLifecycleManager.isInForeground();
		SLog.info("BroadcastReceiver", "offline: onReceive block: " + block + " page: " + this.page + " isNotifyLimit; " + pushState.isNotifyLimit + " isFilterNotify: " + isFilterNotify + " sHasNotifyOfflinePushByMaxCount: " + OfflinePushHandler.notifyLimitReached);
		// Once the cache limit has fired, later background batches pass block=true, so they are
		// only reported as filtered.
		if (block || (OfflinePushHandler.notifyLimitReached && isFilterNotify)) {
			SLog.error("BroadcastReceiver", "offline: onReceive need block curtime");
			OfflinePushHandler.handleOfflinePushDirectly(this.context, payloads, true, this.uid, this.pushType);
			NotificationTracker.onPushHandled();
		} else if (isFilterNotify) {
			// 缓存消息，等待 finish 事件或缓存满后统一过滤展示
			OfflinePushHandler.pendingMessages.addAll(payloads);
			// If the finish event came earlier, the cache is released now, provided no other batch
			// is still in flight.
			if (OfflinePushHandler.offlineFetchFinished) {
				SLog.error("BroadcastReceiver", "offline: onReceive has receive finish event to check");
				OfflinePushHandler.showOfflinePushIfReady(this.context);
			} else if (OfflinePushHandler.pendingMessages.size() >= 20) {
				SLog.error("BroadcastReceiver", "offline: onReceive cache have got max");
				OfflinePushHandler.notifyLimitReached = true;
				OfflinePushHandler.handleOfflinePushByFilter2(this.context, OfflinePushHandler.pendingMessages, block, this.uid, this.pushType);
				NotificationTracker.onPushHandled();
				OfflinePushHandler.pendingMessages.clear();
			}
		} else {
			// When not filtering, cached payloads go first so earlier batches keep their order;
			// handleOfflinePushDirectly still blocks each one while the app is in the foreground.
			if (OfflinePushHandler.pendingMessages.size() > 0) {
				SLog.error("BroadcastReceiver", "offline: onReceive no need cache , show cache this time");
				payloads.addAll(0, OfflinePushHandler.pendingMessages);
				OfflinePushHandler.pendingMessages.clear();
			}
			OfflinePushHandler.handleOfflinePushDirectly(this.context, payloads, block, this.uid, this.pushType);
			NotificationTracker.onPushHandled();
		}
	}
}
