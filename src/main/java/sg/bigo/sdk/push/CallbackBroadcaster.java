/*
 * Keeps a duplicate-free list of MessageCallback instances added through onMessage, and passes
 * each string given to onToken to every one of them in the order they were added, all under the
 * instance lock.
 */
package sg.bigo.sdk.push;

import java.util.ArrayList;
import java.util.List;

public final class CallbackBroadcaster implements PushManager2.PushListener {
	private List<MessageCallback> listeners;

	public CallbackBroadcaster() {
		this.listeners = new ArrayList(4);
	}

	@Override
	public final synchronized void onMessage(MessageCallback callback) {
		if (callback == null) {
			return;
		} else if (this.listeners.contains(callback)) {
			return;
		} else {
			this.listeners.add(callback);
		}
	}

	@Override
	public final synchronized void onToken(String msg) {
		for (MessageCallback callback : this.listeners) {
			callback.onMessage(msg);
		}
	}
}
