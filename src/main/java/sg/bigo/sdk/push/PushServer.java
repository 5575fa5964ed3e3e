/*
 * Singleton server side of the push binder; init wraps the given LinkdConnectionApi for protocol
 * handling and token sync. The constructor registers the instance with PushEventDispatcher, so ack
 * and offline-pull requests reach the PushProtocolHandler built in init.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.util.Log;

import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi;
import sg.bigo.sdk.push.ipc.BinderServiceBase;
import sg.bigo.sdk.push.notify.PushProtocolHandler;
import sg.bigo.sdk.push.token.WebSocketTokenSync;

public final class PushServer extends BinderServiceBase {
	private static final PushServer instance;
	private LinkdConnectionApi linkd;

	private PushServer() {
		PushEventDispatcher.getInstance().setServer(this);
	}

	public static PushServer getInstance() {
		return instance;
	}

	public final void init(Context context, LinkdConnectionApi linkd, VersionProvider provider) {
		// Sets the app context only when none is stored yet, and stores the application context
		// rather than the one passed in.
		if (PushManager2.getAppContext() == null) {
			PushManager2.setAppContext(context.getApplicationContext());
		}

		this.linkd = linkd;
		Log.d("bigo-push", "initServer");
		// The handler is kept in the inherited tokenConfig field, which PushEventDispatcher reads
		// through getTokenConfig.
		PushProtocolHandler handler = (PushProtocolHandler) (tokenConfig = new PushProtocolHandler(linkd));
		super.attach(new WebSocketTokenSync(linkd, provider), handler);
	}

	@Override
	public final boolean isAvailable() {
		LinkdConnectionApi current = this.linkd;
		// Returns true only when the connection's state tracker reports state 2, and false before
		// init sets linkd.
		return current != null && current.getStateTracker() != null
				&& linkd.getStateTracker().getState() == 2;
	}

	static {
		instance = new PushServer();
	}
}
