/*
 * Routes dispatch and upstream callbacks to delegates that can be replaced, and falls back to the
 * PushServiceBase behaviour when no delegate is set. Dispatch events go to the DispatchListener
 * set by setConnectionListener. Connection, message and ack events go to the UpstreamCallback set
 * by setUpstream. Each handler reads its delegate once under the instance lock and calls it
 * outside the lock, except onAck.
 */
package sg.bigo.sdk.push;

import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.DispatchListener;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.downstream2.ReceiveCallback;
import sg.bigo.sdk.push.upstream.UpstreamCallback;
import sg.bigo.sdk.push.upstream.UpstreamMessage;
import sg.bigo.sdk.push.upstream.UpstreamResult;

final class DelegatingPushHandler extends PushServiceBase {
	private volatile UpstreamCallback upstream;
	private volatile DispatchListener connectionListener;

	final synchronized void setConnectionListener(DispatchListener listener) {
		this.connectionListener = listener;
	}

	final synchronized void setUpstream(UpstreamCallback upstream) {
		this.upstream = upstream;
	}

	@Override
	public final void onDispatch(PushKey key, ReceiveCallback callback) {
		// A null callback is dropped before any delegate or the base class sees it.
		if (callback == null) {
			return;
		} else {
			DispatchListener listener;
			synchronized (this) {
				// Copying the delegate into a local keeps a concurrent setter from swapping it
				// between the null check and the call.
				listener = this.connectionListener;
			}

			if (listener != null) {
				listener.onDispatch(key, callback);
			} else {
				super.onDispatch(key, callback);
			}

		}
	}

	@Override
	public final void onDispatchResult(BaseMessage msg, boolean success, boolean retry) {
		DispatchListener listener;
		synchronized (this) {
			listener = this.connectionListener;
		}

		if (listener != null) {
			listener.onDispatchResult(msg, success, retry);
		} else {
			super.onDispatchResult(msg, success, retry);
		}

	}

	@Override
	public final void onConnected() {
		UpstreamCallback callback;
		synchronized (this) {
			callback = this.upstream;
		}

		if (callback != null) {
			callback.onConnected();
		} else {
			super.onConnected();
		}

	}

	@Override
	public final void onMessage(UpstreamMessage message) {
		UpstreamCallback callback;
		synchronized (this) {
			callback = this.upstream;
		}

		if (callback != null) {
			callback.onMessage(message);
		} else {
			super.onMessage(message);
		}

	}

	@Override
	public final void onAck(UpstreamResult result) {
		// Unlike the other handlers, the delegate or base call here runs while the instance lock
		// is held, so both setters wait until it returns.
		synchronized (this) {
			UpstreamCallback callback;
			synchronized (this) {
				callback = this.upstream;
			}

			if (callback != null) {
				callback.onAck(result);
			} else {
				super.onAck(result);
			}
		}

	}
}
