/*
 * Runnable that passes a prebuilt UpstreamResult to UpstreamDispatcher.onResult when it runs.
 */
package sg.bigo.sdk.push.upstream;

final class ResultTask implements Runnable {
	final UpstreamDispatcher dispatcher;
	final UpstreamResult result;

	ResultTask(UpstreamDispatcher dispatcher, UpstreamResult result) {
		this.dispatcher = dispatcher;
		this.result = result;
	}

	@Override
	public final void run() {
		this.dispatcher.onResult(this.result);
	}
}
