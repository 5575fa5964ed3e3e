/*
 * Entry points for sending upstream messages and for reporting results, remote acks and resend
 * requests for each channel.
 */
package sg.bigo.sdk.push.upstream;

public interface UpstreamHandler {
	void sendUpstream(UpstreamMessage data);
	void onResult(UpstreamResult result);
	void onRemoteResendRequest(int channelId, int pushType, int subType, long msgId, int index);
	void onRemoteSendAck(int channelId, int pushType, int subType, long msgId, int index,
	                     long ackTime);
}
