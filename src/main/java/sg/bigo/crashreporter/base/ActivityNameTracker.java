/*
 * Copies activity lifecycle changes into the static fields of ActivityState. The foreground and
 * background hooks from ForegroundMonitor set the foreground flag. Creation and destruction add
 * and drop the full component class name. Resume and pause set and clear the current activity.
 * ActivityState.init registers one instance only when an application is supplied, so until then
 * these fields keep their initial values.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.os.Bundle;

final class ActivityNameTracker extends ForegroundMonitor {
    @Override
    protected final void onForeground() {
        ActivityState.foreground = true;
    }

    @Override
    protected final void onBackground() {
        ActivityState.foreground = false;
    }

    @Override
    protected final void onCreated(Activity activity, Bundle bundle) {
        // Each name is stored once, so a second instance of the same activity adds nothing, and
        // destroying either instance removes the name.
        if (!ActivityState.activityNames.contains(activity.getComponentName().getClassName())) {
            ActivityState.activityNames.add(activity.getComponentName().getClassName());
        }
    }

    @Override
    protected final void onResumed(Activity activity) {
        ActivityState.currentActivity = activity;
    }

    @Override
    public final void onDestroyed(Activity activity) {
        if (ActivityState.activityNames.contains(activity.getComponentName().getClassName())) {
            ActivityState.activityNames.remove(activity.getComponentName().getClassName());
        }
    }

    @Override
    public final void onPaused(Activity activity) {
        // The field is cleared only while the paused activity is still the current one, so a pause
        // that arrives after another activity resumed leaves the newer one in place.
        if (ActivityState.currentActivity == activity) {
            ActivityState.currentActivity = null;
        }
    }
}
