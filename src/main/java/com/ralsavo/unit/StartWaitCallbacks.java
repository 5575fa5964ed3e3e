/*
 * Makes the first activity lifecycle event block until TaskScheduler's background latch, counted
 * down once per finished type-2 unit, is released. It unregisters itself before waiting, so only
 * the first created, started or resumed event waits. These callbacks run on the main thread, so
 * the activity's startup is held back until that wait ends.
 */
package com.ralsavo.unit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class StartWaitCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
    final Application application;
    final TaskScheduler scheduler;

    StartWaitCallbacks(TaskScheduler scheduler, Application application) {
        this.scheduler = scheduler;
        this.application = application;
    }

    private void onActivityReady() {
        application.unregisterActivityLifecycleCallbacks(this);
        scheduler.logger.log("splash startWait");
        TaskScheduler.awaitLatch(scheduler.backgroundLatch);
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        onActivityReady();
    }

    public final void onActivityDestroyed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityResumed(Activity activity) {
        onActivityReady();
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        onActivityReady();
    }

    public final void onActivityStopped(Activity activity) {
    }
}
