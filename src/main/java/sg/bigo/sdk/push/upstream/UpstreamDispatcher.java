/*
 * Routes upstream traffic between callers and the per-channel PushUpstreamManager instances held
 * in channels. sendUpstream picks a channel by the message's push type and queues the send on
 * TaskExecutor, or queues an error result with code 1003 when no channel exists. Remote acks and
 * resend requests are routed by their channel id and are only logged while upstream is disabled.
 * onResult receives the final outcome of each message and passes it to the registered upstream
 * callback.
 */
package sg.bigo.sdk.push.upstream;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class UpstreamDispatcher implements UpstreamHandler {
	/**
	 * Channel managers keyed by push type when sending and by channel id for acks and resend
	 * requests.
	 */
	private Map<Integer, PushUpstreamManager> channels = new HashMap<>(4);
	@Override
	public final void onResult(UpstreamResult result) {
		// reserved acks are only logged, not forwarded
		boolean uiResend = result.getType() == 10000
				&& result.getSubType() == 1;
		// Only type 10000 or 10001 with subType 1 match; every other result, failures included,
		// reaches onAck.
		boolean proResend = result.getType() == 10001
				&& result.getSubType() == 1;
		if (uiResend || proResend) {
			Log.v("demo-push", "#checkReservedAck " + result);
		} else {
			PushManager2.getInstance().getUpstreamCallback().onAck(result);
		}
	}
	@Override
	public final void onRemoteResendRequest(int msgType, int pushType, int subType, long msgId,
	                                        int index) {
		if (!PushManager2.isUpstreamEnabled()) {
			PushManager2.logError("demo-push",
					"#onRemoteRequestResend: upstream is not enabled.");
		} else {
			// An unknown channel id drops the request after it is logged; a known one gets a
			// queued ResendTask.
			PushUpstreamManager channel = this.channels.get(msgType);
			if (channel == null) {
				PushManager2.logError("demo-push",
						"#onRemoteRequestResend channel=null, msgId=" + msgId);
			} else {
				TaskExecutor.execute(new ResendTask(this, pushType, subType, msgId, index,
						channel));
			}
		}
	}
	@Override
	public final void onRemoteSendAck(int msgType, int pushType, int subType, long msgId, int index,
	                                  long ackTime) {
		if (!PushManager2.isUpstreamEnabled()) {
			PushManager2.logError("demo-push",
					"#onRemoteSendAck: upstream is not enabled.");
		} else {
			PushUpstreamManager channel = this.channels.get(msgType);
			if (channel == null) {
				PushManager2.logError("demo-push",
						"#onRemoteSendAck channel=null, pushType=" + msgType);
			} else {
				// Unlike resend requests, acks are handled directly on the calling thread and are
				// not queued.
				channel.receiveRemoteAck(pushType, subType, msgId, index, ackTime);
			}
		}
	}
	@Override
	public final void sendUpstream(UpstreamMessage data) {
		PushUpstreamManager channel = this.channels.get(data.getPushType());
		if (channel == null) {
			PushManager2.logError("demo-push", "#sendUpstream channel=null, " + data);
			// A missing channel still produces a result, so the upstream callback learns of the
			// failure through error code 1003.
			UpstreamResult result = UpstreamResult.ofErrorCode(data, 1003);
			TaskExecutor.execute(new ResultTask(this, result));
		} else {
			TaskExecutor.execute(new SendTask(this, channel, data));
		}
	}
}
