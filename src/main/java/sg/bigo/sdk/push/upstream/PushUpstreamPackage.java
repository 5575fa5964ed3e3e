/*
 * Holds one upstream message split into slices, together with the delivery state of each slice.
 * The constructor cuts the content into chunks of at most 768 chars and keeps either one
 * singleSlice or a map of indexed slices, chosen by packageSize. sendPackage and resendPackage
 * push slices through a SliceSender and receiveAck marks them acked. isAllAcked and isExpired let
 * the owner decide when to build a success or local-timeout result. The methods that touch slice
 * state are synchronized on the package, so the first send, resends and acks from different
 * threads see one consistent state.
 */
package sg.bigo.sdk.push.upstream;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sg.bigo.sdk.push.PushManager2;

final class PushUpstreamPackage {
	/**
	 * Ack timeout in milliseconds, which isExpired compares against the age of the source message.
	 */
	private final long timeout;
	private final UpstreamMessage source;
	private final int packageSize;
	/**
	 * Number of distinct slices acked so far; the package is complete when it equals packageSize.
	 */
	private int ackCount = 0;
	/**
	 * Time of the most recently counted ack, which is reported in the success result.
	 */
	private long ackTime;
	/**
	 * Used only when packageSize is above 1, keyed by slice index from 0 to packageSize-1;
	 * otherwise singleSlice holds the message.
	 */
	private Map<Integer, MessageSlice> slices;
	private MessageSlice singleSlice;

	/**
	 * Splitting happens in the constructor, so content that cannot be cut into consistent slices
	 * fails with IllegalStateException and no package exists. getContent must not return null,
	 * because its length is read directly.
	 */
	PushUpstreamPackage(UpstreamMessage message, long timeout) throws IllegalStateException {
		this.source = message;
		this.packageSize = splitMessage();
		this.timeout = timeout;
		Log.d("demo-push", "[send] >> PushUpstreamPackage#create, mPackageSize=" + this.packageSize);
	}

	/**
	 * ackTime belongs to the last counted ack, so for a multi-slice package it is the time of
	 * whichever slice completed the set.
	 */
	final UpstreamResult buildSuccessResult() {
		return UpstreamResult.ofSuccess(this.source, this.ackTime);
	}

	final UpstreamResult buildFailResult() {
		return UpstreamResult.ofLocalTimeout(this.source);
	}

	/**
	 * True only when ackCount has reached packageSize and, for multi-slice packages, every slice
	 * in the map is in state ACK. A package whose slice holder does not match its size is logged
	 * and treated as not acked.
	 */
	final synchronized boolean isAllAcked() {
		if (this.ackCount == this.packageSize) {
			if (this.packageSize == 1 && this.singleSlice != null) {
				return true;
			}
			if (this.packageSize > 1 && this.slices != null) {
				Iterator<MessageSlice> iterator = this.slices.values().iterator();

				while (iterator.hasNext()) {
					MessageSlice slice = iterator.next();
					if (!MsgSliceState.isAcked(slice.state)) {
						return false;
					}
				}
				return true;
			}
			PushManager2.logError("demo-push",
					"[send] >> PushUpstreamPackage#checkPackageSuccessAck invalid package. mPackageSize="
							+ this.packageSize
							+ ", mSingleSliceMessage=" + this.singleSlice
							+ ", mMessageSlices=" + this.slices);
		}

		return false;
	}

	/**
	 * Age is measured from the message's own getTime, not from when the package was created.
	 * Example: with a 180000 ms timeout and a message time of 1000, the package counts as expired
	 * once the clock passes 181000.
	 */
	final boolean isExpired() {
		return System.currentTimeMillis() - this.source.getTime() > this.timeout;
	}

	/**
	 * For a single-slice package the index is ignored and ackCount is set to 1, not incremented,
	 * so repeated acks leave it at 1. For multi-slice packages an index that is already acked is
	 * logged and not counted again, which keeps ackCount at most the number of slices.
	 */
	final synchronized void receiveAck(int index, long ackTime) {
		if (this.packageSize == 1 && this.singleSlice != null) {
			this.ackTime = ackTime;
			this.singleSlice.state = MsgSliceState.ACK;
			this.ackCount = 1;
		} else {
			if (this.packageSize > 1 && this.slices != null) {
				MessageSlice slice = this.slices.get(index);
				if (MsgSliceState.isAcked(slice.state)) {
					PushManager2.logError("demo-push",
							"[send] >> PushUpstreamPackage#receiveAck duplicate ack. index="
									+ index + ", msg=" + slice.getMsgId());
				} else {
					this.ackTime = ackTime;
					slice.state = MsgSliceState.ACK;
					++this.ackCount;
				}
			} else {
				PushManager2.logError("demo-push",
						"[send] >> PushUpstreamPackage#receiveAck invalid package. mPackageSize="
								+ this.packageSize
								+ ", mSingleSliceMessage=" + this.singleSlice
								+ ", mMessageSlices=" + this.slices);
			}
		}
	}

	/**
	 * Sends every slice once, in the map's iteration order for multi-slice packages; a slice the
	 * sender refuses is marked SENT_FAIL and stays that way until a resend request or expiry.
	 */
	final synchronized void sendPackage(PushUpstreamPackage.SliceSender sender) {
		if (this.packageSize == 1 && this.singleSlice != null) {
			sendSlice(sender, this.singleSlice);
		} else if (this.packageSize > 1 && this.slices != null) {
			Iterator<MessageSlice> iterator = this.slices.values().iterator();

			while (iterator.hasNext()) {
				MessageSlice slice = iterator.next();
				sendSlice(sender, slice);
			}
		} else {
			PushManager2.logError("demo-push", "[send] >> PushUpstreamPackage#sendPackage invalid package. mPackageSize="
					+ this.packageSize
					+ ", mSingleSliceMessage=" + this.singleSlice
					+ ", mMessageSlices=" + this.slices);
		}
	}

	/**
	 * A single-slice package answers only a request for index 0. Acked slices are never sent
	 * again, and an index missing from the map is logged and ignored.
	 */
	final synchronized void resendPackage(PushUpstreamPackage.SliceSender sender, int index) {
		if (index == 0 && this.packageSize == 1 && this.singleSlice != null) {
			if (MsgSliceState.isAcked(this.singleSlice.state)) {
				PushManager2.logError("demo-push",
						"[send] >> PushUpstreamPackage#reSendPackage invalid request, single ack has received.");
			} else {
				sendSlice(sender, this.singleSlice);
			}
		} else if (this.packageSize > 1 && this.slices != null) {
			MessageSlice slice = this.slices.get(index);
			if (slice != null) {
				if (MsgSliceState.isAcked(slice.state)) {
					PushManager2.logError("demo-push",
							"[send] >> PushUpstreamPackage#reSendPackage invalid request, ack has received. index="
									+ index);
				} else {
					sendSlice(sender, slice);
				}
			} else {
				PushManager2.logError("demo-push",
						"[send] >> PushUpstreamPackage#reSendPackage invalid request, index is not exist."
								+ "index="
								+ index);
			}
		} else {
			PushManager2.logError("demo-push",
					"[send] >> PushUpstreamPackage#reSendPackage invalid package. mPackageSize="
							+ this.packageSize
							+ ", mSingleSliceMessage=" + this.singleSlice
							+ ", mMessageSlices=" + this.slices);
		}
	}

	/**
	 * The slice's state reflects only the latest attempt: SENT when the sender accepts it and
	 * SENT_FAIL otherwise.
	 */
	private static void sendSlice(PushUpstreamPackage.SliceSender sender, MessageSlice slice) {
		if (sender.trySend(slice)) {
			slice.state = MsgSliceState.SENT;
		} else {
			slice.state = MsgSliceState.SENT_FAIL;
		}
	}

	// Splits content and extra into slices of at most 768 chars; only the first slice carries the extra.
	private synchronized int splitMessage() throws IllegalStateException {
		// Returns the slice count and fills either singleSlice or slices. The count comes from the
		// combined length of content and extra, rounded up to whole 768-char units, and the extra
		// is counted only against the first slice. Example: content of 2000 and extra of 100 give
		// totalSize 2100 and pkgSize 3; slice 0 takes content [0,668) plus the extra, slice 1
		// takes [668,1436) and slice 2 takes [1436,2000).
		String content = this.source.getContent();
		int contentLength = content.length();
		int extraLen = this.source.getExtra() == null ? 0 : this.source.getExtra().length();
		int totalSize = contentLength + extraLen;
		// Ceiling division: 768 gives 1 and 769 gives 2; empty content with no extra gives 0,
		// which falls through to the single-slice branch and still returns 1.
		int pkgSize = totalSize % 768 == 0 ? totalSize / 768 : totalSize / 768 + 1;
		Log.v("demo-push",
				"[send] >> PushUpstreamPackage#splitMessage: pkgSize=" + pkgSize
						+ ", totalSize=" + totalSize
						+ ", extraSize=" + extraLen
						+ ", contentSize=" + contentLength);
		if (pkgSize > 1) {
			this.slices = new HashMap();
			// The first slice holds only as much content as fits beside the extra, so its end
			// index is 768 minus the length of the extra.
			int endIndex = 768 - extraLen;
			// Rejects a first slice that would already cover all of the content in a package that
			// needs more than one slice.
			if (endIndex >= contentLength) {
				PushManager2.logError("demo-push",
						"[send] >> PushUpstreamPackage#splitMessage, slice error in 1st slice."
								+ " endIndex=" + endIndex
								+ ", contentSize=" + contentLength);
				throw new IllegalStateException("slice index error. index=0");
			}
			String first = endIndex > 0 ? content.substring(0, endIndex) : "";
			if (endIndex > 0 && TextUtils.isEmpty(first)) {
				PushManager2.logDebug("demo-push",
						"[send] >> PushUpstreamPackage#splitMessage: slice is empty."
								+ "msgId=" + this.source.getMsgId()
								+ ", endIndex=" + endIndex);
				throw new IllegalStateException("slice index error. index=0");
			}
			MessageSlice firstSlice =
					new MessageSlice(this.source, first, this.source.getExtra(), 0, pkgSize);
			this.slices.put(0, firstSlice);
			Log.v("demo-push",
					"[send] >> PushUpstreamPackage#splitMessage: idx=0, end="
							+ endIndex);
			// Each later slice starts where the previous one ended and takes up to 768 chars, with
			// the last one ending exactly at contentLength; the loop stops early once the content
			// is used up.
			for (int i = 1; i < pkgSize && endIndex < contentLength; ++i) {
				int startIndex = endIndex;
				endIndex = endIndex + 768 >= contentLength ? contentLength
						: endIndex + 768;
				// Guards against empty or out-of-range slices; any failure here aborts
				// construction with IllegalStateException.
				if (endIndex <= startIndex || endIndex > contentLength) {
					PushManager2.logError("demo-push",
							"[send] >> PushUpstreamPackage#splitMessage, slice error. "
									+ "idx=" + i
									+ "startIndex=" + startIndex
									+ ", endIndex=" + endIndex
									+ ", contentSize=" + contentLength);
					throw new IllegalStateException("slice index error. index=" + i);
				}
				String nextStr = content.substring(startIndex, endIndex);
				if (TextUtils.isEmpty(nextStr)) {
					PushManager2.logError("demo-push",
							"[send] >> PushUpstreamPackage#splitMessage, slice content empty. "
									+ "idx=" + i
									+ "startIndex=" + startIndex
									+ ", endIndex=" + endIndex
									+ ", contentSize=" + contentLength);
					throw new IllegalStateException("slice content is empty. index=" + i);
				}
				// Later slices carry no extra.
				MessageSlice slice = new MessageSlice(this.source, nextStr, null, i, pkgSize);
				this.slices.put(i, slice);
				Log.v("demo-push",
						"[send] >> PushUpstreamPackage#splitMessage: idx=" + i
								+ ", end=" + endIndex);
			}
			// Final consistency check: the slices must cover the whole content, and their count
			// must equal pkgSize, because isAllAcked and getTotal depend on that number.
			if (endIndex != contentLength || pkgSize != this.slices.size()) {
				PushManager2.logError("demo-push",
						"[send] >> PushUpstreamPackage#splitMessage, package error. "
								+ "pkgSize=" + pkgSize
								+ "listSize=" + this.slices.size()
								+ ", endIndex=" + endIndex
								+ ", contentSize=" + contentLength);
				throw new IllegalStateException(
						"message package error. expected=" + pkgSize + ", actual=" + this.packageSize);
			}
		} else {
			// The single-slice case keeps the full content and the extra together, with index 0
			// and total 1.
			this.singleSlice = new MessageSlice(this.source, this.source.getContent(), this.source.getExtra(), 0, 1);
			return 1;
		}
		return pkgSize;
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("PushUpstreamPackage:");
		stringBuilder.append("[type=" + this.source.getType()
				+ ", subType=" + this.source.getSubType()
				+ ", msgId=" + this.source.getMsgId()
				+ ", size=" + this.packageSize
				+ ", ]");
		return stringBuilder.toString();
	}

	/**
	 * Implemented by PushUpstreamManager; it returns whether the slice was accepted for sending.
	 */
	interface SliceSender {
		boolean trySend(SliceInfo sliceInfo);
	}

	/**
	 * Slice lifecycle: NEW at creation, SENT or SENT_FAIL after each send attempt, and ACK once an
	 * ack for it is received.
	 */
	private static enum MsgSliceState {
		NEW,
		SENT_FAIL,
		SENT ,
		ACK ;

		private static boolean isAcked(MsgSliceState state) {
			return MsgSliceState.ACK.equals(state);
		}

		/**
		 * An acked slice also counts as sent.
		 */
		private static boolean isSent(MsgSliceState state) {
			return MsgSliceState.SENT.equals(state)
					|| MsgSliceState.ACK.equals(state);
		}
	}

	/**
	 * One chunk of a message as handed to the SliceSender. Fields such as type, msgId, flag and
	 * time come from the source message, while content, extra, index and total belong to the
	 * slice. state is changed only from the package's synchronized methods.
	 */
	private static final class MessageSlice implements SliceInfo {
		private final UpstreamMessage source;
		private final String content;
		private final String extra;
		private final int index;
		private final int total;
		private MsgSliceState state;

		private MessageSlice(UpstreamMessage source, String content, String extra, int index,
		                     int total) {
			this.state = MsgSliceState.NEW;
			this.source = source;
			this.content = content;
			this.extra = extra;
			this.index = index;
			this.total = total;
		}

		@Override
		public int getPushType() {
			return this.source.getPushType();
		}

		@Override
		public int getType() {
			return this.source.getType();
		}

		@Override
		public int getSubType() {
			return this.source.getSubType();
		}

		@Override
		public boolean isUiProcess() {
			return this.source.isUiProcess();
		}

		@Override
		public long getMsgId() {
			return this.source.getMsgId();
		}

		@Override
		public String getContent() {
			return this.content;
		}

		@Override
		public int getFlag() {
			return this.source.getFlag();
		}

		@Override
		public String getExtra() {
			return this.extra;
		}

		@Override
		public int getTotal() {
			return this.total;
		}

		@Override
		public int getIndex() {
			return this.index;
		}

		@Override
		public long getTime() {
			return this.source.getTime();
		}
	}
}
