package sg.bigo.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.DeadSystemException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BroadcastUtils {

    /**
     * Receivers registered through this class; used to refuse duplicates and to skip unregistering
     * unknown ones.
     */
    private static final Set<BroadcastReceiver> receivers = new CopyOnWriteArraySet<BroadcastReceiver>();

    /**
     * Built during class initialization, so AppContext must already hold a context when this class
     * is first used.
     */
    private static final String permission
        = (AppContext.getContext().getPackageName() + ".permission.PERMISSION_SAFE_BROADCAST");

    /**
     * The app's own actions, named under its package like the permission above.
     */
    private static final Set<String> safeActions
        = new HashSet<String>(Collections.singleton(AppContext.getContext().getPackageName()));

    /**
     * A null or empty action counts as safe; otherwise the action must start with one of the
     * safeActions entries.
     */
    private static final boolean isSafeAction(final String action) {

        if (TextUtils.isEmpty(action)) {
            return true;
        }

        for (String safe : safeActions) {
            if (action.startsWith(safe)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides from the filter's actions whether it should be registered with the safe permission.
     * In debug builds all actions must agree, otherwise an exception is thrown;
     * in release builds only the first action is checked.
     *
     * @param iter actions of the filter
     * @return whether the filter is guarded by the safe permission
     */
    private static final boolean isSystemIntentFilter(Iterator<String> iter) {

        if (AppContext.isDebug()) {
            boolean system = false;
            int i = 0;
            while (iter.hasNext()) {
                String action = iter.next();
                // The first action sets the expected kind, and every later action must match it.
                if (i++ == 0) {
                    system = isSafeAction(action);
                } else if (isSafeAction(action) != system) {
                    throw new IllegalArgumentException("don't register intentFilter mixing system and app internal intent!!!");
                }
            }

            return system;
        } else {
            // A filter with no actions counts as not safe.
            return iter.hasNext() ? isSafeAction(iter.next()) : false;
        }

    }


    public static final void sendBroadcast2(final Intent intent) {

        try {
            // Safe actions are sent with the app permission, so only receivers holding it get
            // them.
            if (isSafeAction(intent.getAction())) {
                getContext()
                    .sendBroadcast(intent, permission);
            } else {
                getContext().sendBroadcast(intent);
            }
        } catch (RuntimeException e) {
            final Throwable cause = e.getCause();
            // A dead system process shows up as DeadSystemException from API 24 and as
            // DeadObjectException before; only that cause is logged and dropped, and anything else
            // is rethrown.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                cause instanceof DeadSystemException :
                cause instanceof DeadObjectException) {

                Log.e("BroadcastUtils", e.getMessage());
            } else {
                throw e;
            }
        }

    }

    /**
     * Returns the application's base context when the app context is an {@link Application},
     * otherwise the app context itself.
     */
    private static final Context getContext() {
        return AppContext.getContext() instanceof Application ? ((Application) AppContext.getContext()).getBaseContext()
            : AppContext.getContext();
    }


    /**
     * Same as {@link BroadcastUtils#registerReceiverWithHandler(BroadcastReceiver, IntentFilter, String, Handler)}
     * without a permission and handler.
     *
     * @param receiver the receiver to register
     * @param filter   the actions to receive
     * @return the sticky intent, if any
     */
    public static final Intent registerReceiver2(final BroadcastReceiver receiver, final IntentFilter filter) {
        return registerReceiverWithHandler(receiver, filter, null, null);
    }

    public static Intent registerReceiverWithHandler(BroadcastReceiver mReceiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {

        // A receiver that is already tracked is not registered again, and null is returned; null
        // receivers are never tracked.
        if (receivers.contains(mReceiver) && mReceiver != null) {
            Log.e("BroadcastUtils", mReceiver + " has been register");
            if (AppContext.isDebug() && mReceiver != null) {
                ToastUtils.showToastOnMainThread(mReceiver + " has been register");
            }
            return null;
        }

        if (mReceiver != null) {
            receivers.add(mReceiver);
        }

        // A filter of safe actions always uses the app permission, overriding broadcastPermission.
        // With a null receiver the call only returns the current sticky intent.
        if (isSystemIntentFilter(filter.actionsIterator())) {
            return getContext()
                .registerReceiver(mReceiver, filter, permission, scheduler);
        } else {
            return getContext()
                .registerReceiver(mReceiver, filter, broadcastPermission, scheduler);
        }
    }

    /**
     * Registers a receiver that only accepts broadcasts sent with the app's safe permission.
     * <p>
     * {@link Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler)}
     *
     * @param receiver a nonnull broadcast to be registered.
     * @param filter   the actions to receive
     */
    public static final void registerSafeReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {

        // Always guarded by the app permission, whatever the actions; a duplicate is ignored
        // without logging.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
            getContext()
                .registerReceiver(receiver, filter, permission, null);
        }
    }

    public static final void unregisterReceiver2(final BroadcastReceiver receiver) {

        // An untracked receiver is only logged and never reaches the context; removing it from the
        // set lets the same receiver register again.
        if (receivers.contains(receiver)) {
            receivers.remove(receiver);
            getContext().unregisterReceiver(receiver);
        } else {
            Log.e("BroadcastUtils", receiver + " may has been unregistered");
        }
    }
}
