/*
 * Runnable that writes an onProtoConnect debug line and then asks the PushTokenRouter singleton to
 * check for token uploads to retry.
 */
package sg.bigo.sdk.push;

import sg.bigo.sdk.push.token.PushTokenRouter;

final class ProtoConnectTask implements Runnable {
	final PushManager owner;

	ProtoConnectTask(PushManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		PushManager2.logDebug("bigo-push", "onProtoConnect");
		PushTokenRouter.getInstance().checkRetryUpload();
	}
}
