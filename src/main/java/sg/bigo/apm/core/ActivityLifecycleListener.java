package sg.bigo.apm.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity callbacks with app-level hooks: the first started activity brings the app to the
 * foreground, the last stopped one sends it to the background, and the last destroyed one exits.
 * Subclasses that override a lifecycle method call super to keep the counts.
 */
public abstract class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private int createdCount;

    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
        onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            onForeground();
            onForeground(activity);
            onAppForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            onBackground();
            onAppBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (createdCount > 0 && --createdCount == 0 && !activity.isChangingConfigurations()) {
            onAppExit();
        }
    }

    protected void onActivityCreated(Activity activity) {
    }

    protected void onResumed(Activity activity) {
    }

    protected void onPaused(Activity activity) {
    }

    protected void onForeground() {
    }

    protected void onForeground(Activity activity) {
    }

    protected void onAppForeground() {
    }

    protected void onBackground() {
    }

    protected void onAppBackground() {
    }

    protected void onAppExit() {
    }
}
