/*
 * Wraps ISettingRepo$$Impl.getAnalyticsCollectionenabled() as a Callable that reads it again on
 * each call and returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class AnalyticsCollectionEnabledProvider implements Callable {
    final ISettingRepo$$Impl repo;

    AnalyticsCollectionEnabledProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getAnalyticsCollectionenabled();
    }
}
