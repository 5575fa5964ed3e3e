/*
 * Turns raw activity callbacks into app-level events for subclasses. A set of started, not yet
 * stopped activities decides them: the first start after idle fires onForeground, and the set
 * emptying on a stop fires onBackground. A destroy while the set is empty fires onAllDestroyed,
 * and every create fires onCreated. The callback methods are final, and the protected hooks do
 * nothing by default.
 */
package sg.bigo.mobile.android.aab.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Not synchronized; it relies on Android delivering lifecycle callbacks on the main thread.
     */
    private Set<Activity> activities = new HashSet<>();
    private volatile boolean idle = true;
    private volatile boolean resumed;

    @Override
    public final void onActivityStarted(Activity activity) {
        activities.add(activity);
        if (this.idle) {
            this.idle = false;
            onForeground();
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        onCreated(activity);
        activities.size();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (!this.resumed) {
            this.resumed = true;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activities.remove(activity);
        if (activities.size() == 0) {
            this.idle = true;
            onBackground();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Destroy does not remove from the set. It only checks that nothing is started, so
        // onAllDestroyed fires on every destroy that happens while the app is in the background.
        int size = activities.size();
        if (size == 0) {
            onAllDestroyed();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        return;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        return;
    }

    protected void onBackground() {

    }

    protected void onForeground() {

    }

    protected void onAllDestroyed() {

    }

    protected void onCreated(Activity activity) {

    }
}
