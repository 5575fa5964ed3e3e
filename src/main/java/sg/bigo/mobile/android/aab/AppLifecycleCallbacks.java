/*
 * Feeds activity lifecycle events into AabRuntime's static fields: the background flag and a weak
 * reference to the most recently created activity, which is cleared when a destroy finds no
 * started activities.
 */
package sg.bigo.mobile.android.aab;

import android.app.Activity;

import java.lang.ref.WeakReference;

import sg.bigo.mobile.android.aab.z.TaskQueue;
import sg.bigo.mobile.android.aab.utils.AabUtils;
import sg.bigo.mobile.android.aab.utils.ActivityLifecycleObserver;

final class AppLifecycleCallbacks extends ActivityLifecycleObserver {
    @Override
    protected final void onBackground() {
        AabRuntime.inBackground = true;
    }

    @Override
    protected final void onCreated(Activity activity) {
        // A weak reference keeps the runtime from holding a destroyed activity in memory.
        AabRuntime.currentActivity = new WeakReference<>(activity);
        // Runs one second later on the AAB handler thread, not on the main thread.
        AabUtils.postDelayed(new ActivityCreatedTask(this), 1000L);
    }

    @Override
    protected final void onAllDestroyed() {
        AabRuntime.currentActivity = null;
    }

    @Override
    protected final void onForeground() {
        AabRuntime.inBackground = false;
        TaskQueue.getInstance().runTask2(100);
    }
}
