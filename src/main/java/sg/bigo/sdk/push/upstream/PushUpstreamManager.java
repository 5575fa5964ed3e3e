/*
 * Tracks upstream messages on one channel from sending until they are fully acknowledged or time
 * out. sendMessage splits a message into a PushUpstreamPackage, registers it under a MessageKey
 * and sends its slices through trySend, which takes an id from timeSource and asks sendGate
 * whether each slice may go out. receiveRemoteAck and receiveResendRequest find the package again,
 * first under the UI-process key and then under the non-UI key, because their arguments carry no
 * process flag. A finished package is removed and its result is passed to the upstream handler.
 * Expired packages are swept whenever the id generator calls onIdReserved, and sentPackages is
 * shared across threads and guarded by lock.
 */
package sg.bigo.sdk.push.upstream;

import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.push.PushManager2;

final class PushUpstreamManager implements PushUpstreamPackage.SliceSender, MsgIdGenerator.MsgIdCallback {
	private static final long defaultTimeout = TimeUnit.MINUTES.toMillis(1L);
	private MsgIdGenerator timeSource;
	private SendGate sendGate;
	/**
	 * Holds packages still waiting for a final result, keyed by type, subType, msgId and process
	 * flag; read or change it only while holding lock.
	 */
	private Map<MessageKey, PushUpstreamPackage> sentPackages = new HashMap<>();
	private Object lock = new Object();
	private static PushUpstreamManager.TimeoutPolicy timeoutPolicy = new PushUpstreamManager.TimeoutPolicy();
	private static long currentTimeout = PushUpstreamManager.defaultTimeout;
	final void sendMessage(UpstreamMessage message) {
		PushUpstreamPackage item;
		try {
			// per-type timeout, falling back to the default ack timeout
			Long timeout = timeoutPolicy.ackTimeouts.get(message.getType());
			// A null lookup means this type has no timeout of its own, so the three-minute
			// TimeoutPolicy.ackTimeout applies.
			if (timeout != null ) {
				item = new PushUpstreamPackage(message, timeout);
			} else {
				item = new PushUpstreamPackage(message, PushUpstreamManager.TimeoutPolicy.ackTimeout);
			}
		} catch (Exception e) {
			PushManager2.logError("demo-push",
					"[send] >> PushUpstreamPackageManager#sendMessagePackage package error."
							+ e);
			return ;
		}
		// The package is registered before any slice goes out, so an ack or resend request that
		// arrives during sendPackage can find it; a second message with an equal key replaces the
		// earlier entry.
		synchronized (lock) {
			sentPackages.put(new MessageKey(message), item);
		}
		item.sendPackage(this);
		Log.v("demo-push",
				"[send] >> PushUpstreamPackageManager:package size --> " + sentPackages.size());
	}
	/**
	 * Records one slice ack and, once checkRemoteAck returns a result, drops the package and
	 * forwards that result; a package still waiting on slices stays registered. Example: a 3-slice
	 * package acked at index 0 reaches ackCount 1, is neither complete nor expired, and so reports
	 * nothing yet.
	 */
	final void receiveRemoteAck(int pushType, int subType, long msgId, int index, long ackTime) {
		PushUpstreamPackage item;
		MessageKey msgKeyUi = new MessageKey(pushType, subType, msgId, true);
		synchronized (lock) {
			item = sentPackages.get(msgKeyUi);
		}
		if (item != null) {
			UpstreamResult result = checkRemoteAck(item, index, ackTime);
			if (result != null) {
				synchronized (lock) {
					sentPackages.remove(msgKeyUi);
				}
				PushManager2.getInstance().getUpstream().onResult(result);
			}
			return ;
		}
		// No UI-process package matched, so the same ids are tried again with the non-UI flag.
		MessageKey msgKeyNoUi = new MessageKey(pushType, subType, msgId, false);
		synchronized (lock) {
			item = sentPackages.get(msgKeyNoUi);
		}
		if (item != null) {
			UpstreamResult result = checkRemoteAck(item, index, ackTime);
			if (result != null) {
				synchronized (lock) {
					sentPackages.remove(msgKeyNoUi);
				}
				PushManager2.getInstance().getUpstream().onResult(result);
			}
			return ;
		}
		// Reached when neither key matches, for example a late ack for a package that was already
		// completed or swept as expired.
		PushManager2.logError("demo-push",
				"[ack] >> PushUpstreamPackageManager#receiveRemoteMessageAck pkg not found. type="
						+ pushType
						+ ", subType=" + subType
						+ ", msgId=" + msgId
						+ ", idx=" + index
						+ ", mSentPackages=" + sentPackages.size());
	}

	/**
	 * Resends one slice of a registered package, using the same UI-then-non-UI lookup as
	 * receiveRemoteAck; the package stays registered, and its ack state decides whether the slice
	 * is actually sent again.
	 */
	final void receiveResendRequest(int pushType, int subType, long msgId, int sliceIndex) {
		MessageKey msgKeyUi = new MessageKey(pushType, subType, msgId, true);
		PushUpstreamPackage item;
		synchronized (lock) {
			item = sentPackages.get(msgKeyUi);
		}
		if (item != null) {
			item.resendPackage(this, sliceIndex);
			return ;
		}
		MessageKey msgKeyNoUi = new MessageKey(pushType, subType, msgId, false);
		synchronized (lock) {
			item = sentPackages.get(msgKeyNoUi);
		}
		if (item != null) {
			item.resendPackage(this, sliceIndex);
			return ;
		}
		PushManager2.logError("demo-push",
				"[send] >> PushUpstreamPackageManager#receiveResendMessageReq, package is not found. type="
						+ pushType
						+ ", subType=" + subType
						+ ", msgId=" + msgId
						+ ", idx=" + sliceIndex
						+ ", mSentPackages=" + sentPackages.size());
	}

	/**
	 * Returns a success result once every slice is acked, a local-timeout result if the package
	 * has outlived its timeout, and null while it should keep waiting. Completion is checked
	 * first, so an ack that lands after the deadline still counts as success.
	 */
	private static UpstreamResult checkRemoteAck(PushUpstreamPackage item, int idx, long ackTime) {
		Log.v("demo-push",
				"[ack] >> PushUpstreamPackageManager#checkRemoteMessageAck idx=" + idx
						+ ", pkg=" + item);
		item.receiveAck(idx, ackTime);
		if (item.isAllAcked()) {
			return item.buildSuccessResult();
		}
		if (item.isExpired()) {
			return item.buildFailResult();
		}
		return null;
	}
	/**
	 * Removes every expired package and reports a timeout result for each. The iterator's own
	 * remove keeps the loop from failing with ConcurrentModificationException, and the results are
	 * delivered while lock is still held.
	 */
	private void clearExpired() {
		Iterator<Map.Entry<MessageKey, PushUpstreamPackage>> iterator;
		synchronized (lock) {
			iterator = sentPackages.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<MessageKey, PushUpstreamPackage> entry = iterator.next();
				PushUpstreamPackage pkg = entry.getValue();
				if (pkg != null && pkg.isExpired()) {
					iterator.remove();
					UpstreamResult result = pkg.buildFailResult();
					PushManager2.getInstance().getUpstream().onResult(result);
				}
			}
		}
		Log.v("demo-push",
				"[send] >> PushUpstreamPackageManager:package size after clear --> "
						+ sentPackages.size());
	}
	@Override
	public final void onIdReserved(long start, long end) {
		PushManager2.logInfo("demo-push",
				"[send] >> PushUpstreamPackageManagerclean msg ids. start=" + start
						+ ", end=" + end);
		clearExpired();
	}

	@Override
	public final boolean trySend(SliceInfo message) {
		long id = timeSource.nextId(this);
		return sendGate.allowSend(id, message);
	}


	/**
	 * Map key for sent packages. hashCode hashes toString, which spells out the same four fields
	 * that equals compares, so equal keys always hash alike; the uiProcess flag lets the same
	 * msgId be held once per process.
	 */
	private static final class MessageKey {
		private final int pushType;
		private final int subType;
		private final long msgId;
		private final boolean uiProcess;

		private MessageKey(UpstreamMessage msg) {
			this.pushType = msg.getType();
			this.subType = msg.getSubType();
			this.msgId = msg.getMsgId();
			this.uiProcess = msg.isUiProcess();
		}

		private MessageKey(int pushType, int subType, long msgId, boolean uiProcess) {
			this.pushType = pushType;
			this.subType = subType;
			this.msgId = msgId;
			this.uiProcess = uiProcess;
		}

		@Override public final int hashCode() {
			return this.toString().hashCode();
		}

		@Override public final String toString() {
			return "type_" + this.pushType + "_sub_" + this.subType + "_msgid_" + this.msgId + "_ui_"
					+ this.uiProcess;
		}

		@Override public final boolean equals(Object obj) {
			if (!(obj instanceof MessageKey)) {
				return false;
			} else {
				MessageKey item = (MessageKey) obj;
				return this.pushType == item.pushType && this.subType == item.subType
						&& this.msgId == item.msgId && this.uiProcess == item.uiProcess;
			}
		}
	}

	/**
	 * Timeout settings: ackTimeouts maps a message type to its own ack timeout in milliseconds,
	 * and ackTimeout (three minutes) is the fallback that sendMessage uses.
	 */
	private static final class TimeoutPolicy {
		private static final long ackTimeout = TimeUnit.MINUTES.toMillis(3L);
		private static final long resendTimeout = TimeUnit.SECONDS.toMillis(10L);
		private SparseArray<Long> ackTimeouts;

		private TimeoutPolicy() {
			this.ackTimeouts = new SparseArray<>();
		}
	}
}
