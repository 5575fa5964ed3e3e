/*
 * Detects app foreground and background transitions by keeping the set of started activities. The
 * first start while marked background calls onForeground, and a stop that empties the set calls
 * onBackground. It begins in the background state, so the first activity start reports foreground.
 * Subclasses override the two hooks, and the tracker must be registered as the application's
 * activity lifecycle callbacks to receive events.
 */
package sg.bigo.bigohttp.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * 可以用来判断app是否在后台，运行在{@linkplain Application}中
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * A set, so an activity started twice is counted once.
     */
    private Set<Activity> startedActivities;
    private boolean inBackground;

    public ForegroundTracker() {
        this.startedActivities = new HashSet();
        this.inBackground = true;
    }

    public final void onActivityStarted(Activity activity) {
        this.startedActivities.add(activity);
        if (this.inBackground) {
            this.inBackground = false;
            onForeground();
        }
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        if (this.startedActivities != null) {
            this.startedActivities.size();
        }
    }

    public final void onActivityStopped(Activity activity) {
        this.startedActivities.remove(activity);
        if (this.startedActivities.size() == 0) {
            this.inBackground = true;
            onBackground();
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        this.startedActivities.size();
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    protected void onBackground() {
    }

    protected void onForeground() {
    }
}
