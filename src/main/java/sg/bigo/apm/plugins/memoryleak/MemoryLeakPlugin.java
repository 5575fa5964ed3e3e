/*
 * Memory-leak monitor. When its config lacks the mem-leak flag or sets it true, it registers a
 * lifecycle watcher for destroyed activities. Static state links the pieces: the queue receives
 * references whose activities were collected, the map holds every watched reference by key, and
 * the detect handler runs the forced-GC task. After a GC, RetainedCheckTask drains the queue to
 * drop collected entries, reports each remaining entry as a leak stat, then clears the map and
 * unregisters itself.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.MonitorPlugin;
import sg.bigo.apm.core.AppUtils;
import sg.bigo.apm.core.UptimeClock;

public final class MemoryLeakPlugin extends MonitorPlugin {
    static final ReferenceQueue<Object> refQueue = new ReferenceQueue<>();
    static final Map<String, LeakedObjectRef> leakedObjects = new ConcurrentHashMap<>();

    static Handler detectHandler;
    static HandlerThread detectThread;
    static boolean disabled = false;

    @Override
    public final String getName() {
        return "MemoryLeakPlugin";
    }

    Runnable checkTask = new ForceGcTask(this);
    @Override
    public final boolean start(Context context) {
        JSONObject config = APM.requireInstance().getConfig().collectPluginData("MemoryLeakPlugin");
        // A missing config and a missing key both mean enabled, so start returns false only when
        // the flag is explicitly false.
        boolean enableMemLeak = config != null ? config.optBoolean("mem-leak", true) : true;
        if (enableMemLeak) {
            AppUtils.registerLifecycleCallbacks(new ActivityDestroyWatcher(this));
            return true;
        }
        return false;
    }

    @Override
    public final void stop() {
    }

    final class RetainedCheckTask implements Runnable {
        private String message;

        RetainedCheckTask(String message) {
            this.message = message;
        }

        @Override
        public final void run() {
            Log.i("MemoryLeakPlugin", "CheckRetainedObjectTask: " + this.message);
            while (true) {
                // poll does not block; every reference found there belongs to an object already
                // collected, so its entry is no longer a leak candidate.
                LeakedObjectRef leakedObjectRef = (LeakedObjectRef) MemoryLeakPlugin.refQueue.poll();
                if (leakedObjectRef == null) {
                    break;
                }
                Log.d("MemoryLeakPlugin", "remove " + leakedObjectRef.className);
                MemoryLeakPlugin.leakedObjects.remove(leakedObjectRef.key);
            }

            // Entries left after draining are references whose activity survived the collection,
            // so each one is stamped and reported.
            for (LeakedObjectRef objectRef : MemoryLeakPlugin.leakedObjects.values()) {
                if (objectRef != null) {
                    objectRef.retainedSince = UptimeClock.now();

                    LeakStat leakStat;
                    // Release builds report only the class name; other builds pass the whole
                    // reference, including description and timestamps.
                    if (APM.requireInstance().getConfig().isRelease()) {
                        leakStat = new LeakStat(objectRef.className);
                    } else {
                        leakStat = new LeakStat(objectRef);
                    }
                    APM.requireInstance().getCollector().dispatch(MemoryLeakPlugin.this, leakStat);
                }
            }
            // Clearing after reporting means each entry is reported at most once, since each new
            // destroy adds a new key.
            MemoryLeakPlugin.leakedObjects.clear();
            GcCallbacks.removeListener(this);
        }
    }
}
