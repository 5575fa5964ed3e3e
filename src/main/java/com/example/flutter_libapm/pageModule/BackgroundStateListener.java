package com.example.flutter_libapm.pageModule;

import sg.bigo.common.lifecycle.AppStateObserver;

/**
 * Forwards app background and foreground transitions so that timeout reports record isBackground
 * and the transition log.
 */
final class BackgroundStateListener extends AppStateObserver {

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
