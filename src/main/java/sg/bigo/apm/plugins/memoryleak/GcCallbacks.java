/*
 * Lets callers run code after garbage collections. Listeners are added and removed while holding a
 * lock on the list. The sentinel's finalizer records the uptime, copies the listeners into a
 * reused array under that same lock, runs them outside the lock, then arms a new sentinel. Because
 * the listeners run outside the lock, a listener may remove itself while it is running.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class GcCallbacks {
    private static final ArrayList<Runnable> listeners = new ArrayList<>();
    static Runnable[] snapshot = new Runnable[1];
    static WeakReference<GcSentinel> sentinelRef = new WeakReference<>(new GcSentinel());
    static long lastFinalizeTime;

    public static void addListener(Runnable r) {
        synchronized (listeners) {
            listeners.add(r);
        }
    }

    public static void removeListener(Runnable r) {
        synchronized (listeners) {
            listeners.remove(r);
        }
    }

    // Only weakly reachable, so its finalizer runs on every GC and then re-arms a new sentinel.
    static final class GcSentinel {

        @Override
        protected final void finalize() {
            int i = 0;
            GcCallbacks.lastFinalizeTime = SystemClock.uptimeMillis();
            synchronized (listeners) {
                // toArray fills the existing array when it is big enough and otherwise allocates a
                // larger one, which is kept for later collections.
                snapshot = listeners.toArray(snapshot);
            }
            while (i < snapshot.length) {
                if (snapshot[i] != null) {
                    snapshot[i].run();
                }
                // Nulling each slot keeps the reused array from holding finished listeners alive.
                snapshot[i] = null;
                i++;
            }
            sentinelRef = new WeakReference<>(new GcSentinel());
        }
    }
}
