/*
 * Turns activity lifecycle callbacks into app-level foreground and background events, plus
 * per-activity hooks that subclasses override. Started activities are tracked in a set. The first
 * start while in background fires onForeground, and the stop that empties the set fires
 * onBackground. The framework callbacks are final, so subclasses act only through the hook
 * methods.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * A set, so a repeated start of the same instance is counted once.
     */
    private Set<Activity> startedActivities = new HashSet();
    /**
     * Starts true, so the very first activity start reports foreground.
     */
    private boolean inBackground = true;

    protected void onForeground() {
    }

    protected void onBackground() {
    }

    protected void onResumed(Activity activity) {
    }

    public void onPaused(Activity activity) {
    }

    public void onDestroyed(Activity activity) {
    }

    protected void onCreated(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        this.startedActivities.add(activity);
        // With A started and then B started, only A's start fires onForeground. Stopping A leaves
        // B in the set; stopping B then empties it and fires onBackground.
        if (this.inBackground) {
            this.inBackground = false;
            onForeground();
        }
    }

    public final void onActivityResumed(Activity activity) {
        onResumed(activity);
    }

    public final void onActivityPaused(Activity activity) {
        onPaused(activity);
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        onCreated(activity, bundle);
    }

    public final void onActivityStopped(Activity activity) {
        this.startedActivities.remove(activity);
        if (this.startedActivities.size() == 0) {
            this.inBackground = true;
            onBackground();
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        onDestroyed(activity);
        this.startedActivities.size();
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
