/*
 * Watches destroyed activities for leaks. Each onActivityDestroyed call wraps the activity in a
 * weak reference, linked to the plugin's shared reference queue, and stores it in the shared map
 * under a fresh random key. Only when the config is test or dev, it lazily creates the shared
 * detect thread and handler. Then, unless detection is disabled, it registers a retained check to
 * run after the next garbage collection and schedules the forced-GC task one second out.
 */
package sg.bigo.apm.plugins.memoryleak;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.UUID;

import sg.bigo.apm.APM;
import sg.bigo.apm.core.ActivityLifecycleListener;

final class ActivityDestroyWatcher extends ActivityLifecycleListener { final MemoryLeakPlugin plugin;

    ActivityDestroyWatcher(MemoryLeakPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        String message = activity.getClass().getName() + " received Activity#onDestroy() callback";
        // A random key keeps entries distinct even when several instances of the same activity
        // class are destroyed.
        String key = UUID.randomUUID().toString();
        LeakedObjectRef leakedObjectRef = new LeakedObjectRef( activity, key, activity.getClass().getName(), message, MemoryLeakPlugin.refQueue);

        MemoryLeakPlugin.leakedObjects.put(key, leakedObjectRef);

        if (APM.requireInstance().getConfig().isTest() || APM.requireInstance().getConfig().isDev()) {
            if (MemoryLeakPlugin.detectThread == null) {
                MemoryLeakPlugin.detectThread = new HandlerThread("MemoryLeakPlugin-detect");
                MemoryLeakPlugin.detectThread.start();
            }
            if (MemoryLeakPlugin.detectHandler == null) {
                MemoryLeakPlugin.detectHandler = new Handler(MemoryLeakPlugin.detectThread.getLooper());
            }
            if (!MemoryLeakPlugin.disabled) {
                GcCallbacks.addListener(this.plugin.new RetainedCheckTask(key));

                // Removing before posting means a burst of destroys yields one forced GC, one
                // second after the last destroy.
                MemoryLeakPlugin.detectHandler.removeCallbacks(this.plugin.checkTask);
                MemoryLeakPlugin.detectHandler.postDelayed(this.plugin.checkTask, 1000);
            }
        }
    }
}
