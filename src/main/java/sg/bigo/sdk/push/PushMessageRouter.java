/*
 * Receives downstream messages and offers each one to a MessageDispatcher first. Otherwise it
 * converts V1Message instances to Message and passes them to every registered LoggerCallback.
 * Callback registration and the dispatcher reference share the instance lock.
 */
package sg.bigo.sdk.push;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.downstream.MessageDispatcher;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.V1Message;

final class PushMessageRouter implements PushManager2.DispatchCallback {
	private List<LoggerCallback> listeners;
	private MessageDispatcher dispatcher;

	PushMessageRouter() {
		this.listeners = new ArrayList(4);
	}

	@Override
	public final synchronized void onCallbackReady(LoggerCallback callback) {
		if (callback == null) {
			return;
		} else if (this.listeners.contains(callback)) {
			return;
		} else {
			this.listeners.add(callback);
		}
	}

	@Override
	public final void onBinderReady(DownstreamMessage message) {
		if (message == null) {
			PushManager2.logError("bigo-push", "onReceiveRemoteMessage, msg=null.");
			return;
		} else {
			MessageDispatcher local;
			synchronized (this) {
				local = this.dispatcher;
			}

			// The fallback runs when no dispatcher is set or the dispatcher returns false;
			// messages that are not V1Message are then dropped.
			if (local == null || !local.onReceiveMessage(message)) {
				if (message instanceof V1Message) {
					Message msg = Message.from((V1Message) message);
					List<LoggerCallback> snapshot;
					synchronized (this) {
						// Copying under the lock lets the loop run while registrations continue,
						// without iterating the live list.
						snapshot = new ArrayList<LoggerCallback>(this.listeners);
					}
					// Callbacks run while holding the PushManager2 class lock, which serialises
					// them with any other code that locks that class.
					synchronized (PushManager2.class) {
						for (LoggerCallback callback : snapshot) {
							callback.setCallback(msg);
						}
					}
				}

			}
		}
	}

	final synchronized void disableV2() {
		if (this.dispatcher != null) {
			Log.e("bigo-push", "disable V2 but there is another one need it.");
		}
	}
}
