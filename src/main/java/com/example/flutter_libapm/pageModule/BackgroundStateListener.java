/*
 * Forwards app-wide background and foreground transitions to the monitor singleton, which records
 * the state and appends each change to its timeout log.
 */
package com.example.flutter_libapm.pageModule;

import sg.bigo.mobile.android.aab.utils.ActivityLifecycleObserver;

final class BackgroundStateListener extends ActivityLifecycleObserver {

    final BSPageStatsMonitor monitor;

    BackgroundStateListener(BSPageStatsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    protected final void onBackground() {
        BSPageStatsMonitor.INSTANCE.onEnterBackground();
    }

    @Override
    protected final void onForeground() {
        BSPageStatsMonitor.INSTANCE.onEnterForeground();
    }
}
