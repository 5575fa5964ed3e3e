/*
 * Runnable that UpstreamDispatcher.sendUpstream queues to run PushUpstreamManager.sendMessage for
 * one message on the chosen channel.
 */
package sg.bigo.sdk.push.upstream;

final class SendTask implements Runnable {
	final UpstreamDispatcher dispatcher;
	final PushUpstreamManager channel;
	final UpstreamMessage message;

	SendTask(UpstreamDispatcher dispatcher, PushUpstreamManager channel,
	         UpstreamMessage message) {
		this.dispatcher = dispatcher;
		this.channel = channel;
		this.message = message;
	}

	@Override
	public final void run() {
		this.channel.sendMessage(this.message);
	}
}
