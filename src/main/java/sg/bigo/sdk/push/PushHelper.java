/*
 * Static accessors that read a UidWrapper and Handlers from the PushContext held by PushManager.
 * getCurrentUid falls back to a zero uid when either the app context or the callback is missing.
 * The handler getters return null when no callback is set.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.os.Handler;

public final class PushHelper {
	public static UidWrapper getCurrentUid() {
		Context context = PushManager2.getAppContext();
		PushContext callback = PushManager.getInstance().getCallback();
		return context != null && callback != null ? callback.getUid() : UidWrapper.newZeroUid();
	}

	public static Handler getMainHandler() {
		PushContext callback = PushManager.getInstance().getCallback();
		return callback == null ? null : callback.getMainHandler();
	}

	public static Handler getWorkHandler() {
		PushContext callback = PushManager.getInstance().getCallback();
		return callback == null ? null : callback.getWorkHandler();
	}
}
