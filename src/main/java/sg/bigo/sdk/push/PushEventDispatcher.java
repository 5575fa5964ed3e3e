/*
 * Process-wide singleton that forwards push acknowledgements and offline-pull requests to
 * whichever BinderServiceBase was registered through setServer. It also owns one
 * ClientBinderProxy, which serves both as the IPC helper and as the token upload service. Each
 * PushAckListener method looks up its delegate under the instance lock. It does nothing while no
 * server is set or while the server's getTokenConfig returns null.
 */
package sg.bigo.sdk.push;

import java.util.Set;

import sg.bigo.sdk.push.ipc.BinderServiceBase;
import sg.bigo.sdk.push.ipc.ClientBinderProxy;
import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.notify.PushMessageInfo;
import sg.bigo.sdk.push.token.TokenUploadService;

public final class PushEventDispatcher implements PushAckListener {
	private static final PushEventDispatcher instance;
	private ClientBinderProxy ipcHelper;
	private BinderServiceBase server;

	public static PushEventDispatcher getInstance() {
		return instance;
	}

	public PushEventDispatcher() {
		this.ipcHelper = new ClientBinderProxy();
	}

	final ClientBinderProxy getIpcHelper() {
		return this.ipcHelper;
	}

	final synchronized void setServer(BinderServiceBase server) {
		this.server = server;
	}

	/**
	 * Returns the same ClientBinderProxy as getIpcHelper, typed as a TokenUploadService.
	 */
	final TokenUploadService getTokenListener() {
		return this.ipcHelper;
	}

	@Override
	public final void pullOfflineMessages(int version) {
		PushAckListener listener = this.getDelegate();
		if (listener != null) {
			listener.pullOfflineMessages(version);
		}

	}

	@Override
	public final void ackPushMessages(Set<PushMessageInfo> set) {
		PushAckListener listener = this.getDelegate();
		if (listener != null) {
			listener.ackPushMessages(set);
		}

	}

	@Override
	public final void ackOnlinePushMessage(PushMessageInfo info) {
		PushAckListener listener = this.getDelegate();
		if (listener != null) {
			listener.ackOnlinePushMessage(info);
		}

	}

	/**
	 * Synchronized with setServer so that each call sees the latest server reference.
	 */
	private synchronized PushAckListener getDelegate() {
		if (this.server == null) {
			return null;
		} else {
			return this.server.getTokenConfig();
		}
	}

	static {
		// Created when the class loads, so getInstance never returns null.
		instance = new PushEventDispatcher();
	}
}
