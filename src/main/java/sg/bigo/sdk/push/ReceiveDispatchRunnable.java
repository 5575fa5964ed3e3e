/*
 * When run, delivers one received message to the callbacks its owning service has registered,
 * looking them up in three passes. The first pass uses the exact type and sub type key. The second
 * uses the same type without a sub type, unless the key already matches any sub type. The third
 * uses the catch-all TYPE_ANY key, unless the message's key is itself the any key. Each callback
 * receives the message's own key plus the key it was found under, so a callback registered under
 * several of these keys is invoked once per key.
 */
package sg.bigo.sdk.push;

import android.util.Log;

import java.util.Set;

import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.downstream2.ReceiveCallback;

final class ReceiveDispatchRunnable implements Runnable {
    final PushServiceBase owner;
    final BaseMessage event;

    ReceiveDispatchRunnable(PushServiceBase serviceBase, BaseMessage data) {
        owner = serviceBase;
        event = data;
    }

    public final void run() {
        Log.d("bigo-push", new StringBuilder().append("[receive] >> dispatch callbacks=").append(owner.callbacks).toString());
        // The key is built from the message's type and sub type.
        PushKey key1 = new PushKey(event.getType(), event.getSubType());
        Set<ReceiveCallback> set = owner.callbacks.get(key1);
        // A key with no registered set is skipped, and null entries inside a set are ignored.
        if (set != null) {
            for (ReceiveCallback cb : set) {
                if (cb != null) {
                    Log.d("bigo-push", new StringBuilder().append("[receive] >> dispatch key=").append(key1).append(", callback=").append(cb).toString());
                    PushManager2.isPushSupported();
                    BaseMessage.dispatchMessage(cb, key1, key1, event);
                }
            }
        }

        if (!key1.isSubAny()) {
            // Example: a message with type 5 and sub type 2 is looked up under (5, 2), then under
            // type 5 without a sub type, then under TYPE_ANY.
            PushKey key2 = key1.withoutSubType();
            Set<ReceiveCallback> cbs2 = owner.callbacks.get(key2);
            if (cbs2 != null) {
                for (ReceiveCallback cb : cbs2) {
                    if (cb != null) {
                        Log.d("bigo-push", new StringBuilder().append("[receive] >> dispatch key=").append(key2).append(", callback=").append(cb).toString());
                        PushManager2.isPushSupported();
                        BaseMessage.dispatchMessage(cb, key1, key2, event);
                    }
                }
            }
        }

        if (!key1.isAny()) {
            Set<ReceiveCallback> cbs3 = owner.callbacks.get(PushKey.TYPE_ANY);
            if (cbs3 != null) {
                for (ReceiveCallback cb : cbs3) {
                    if (cb != null) {
                        Log.d("bigo-push", new StringBuilder().append("[receive] >> dispatch key=").append(PushKey.TYPE_ANY).append(", callback=").append(cb).toString());
                        PushManager2.isPushSupported();
                        BaseMessage.dispatchMessage(cb, key1, PushKey.TYPE_ANY, event);
                    }
                }
            }
        }

    }
}
