/*
 * Runnable that UpstreamDispatcher queues for a remote resend request. It logs the message's type,
 * subtype, id and slice index, then asks the channel's PushUpstreamManager to resend that slice.
 */
package sg.bigo.sdk.push.upstream;

import sg.bigo.sdk.push.PushManager2;

final class ResendTask implements Runnable {
	final UpstreamDispatcher dispatcher;
	final int pushType;
	final int subType;
	final long msgId;
	final int index;
	final PushUpstreamManager channel;

	ResendTask(UpstreamDispatcher dispatcher, int pushType, int subType, long msgId, int index,
	           PushUpstreamManager channel) {
		this.dispatcher = dispatcher;
		this.pushType = pushType;
		this.subType = subType;
		this.msgId = msgId;
		this.index = index;
		this.channel = channel;
	}

	@Override public final void run() {
		PushManager2.logDebug("demo-push",
				"#onRemoteRequestResend, msg=" + this.pushType + "_" + this.subType
						+ "_" + this.msgId
						+ "_" + this.index);
		this.channel.receiveResendRequest(this.pushType, this.subType, this.msgId, this.index);
	}
}
