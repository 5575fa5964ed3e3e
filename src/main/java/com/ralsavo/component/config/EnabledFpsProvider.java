/*
 * Wraps ISettingRepo$$Impl.getEnabledFPS() as a Callable that reads it on every call and returns
 * its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class EnabledFpsProvider implements Callable {
    final ISettingRepo$$Impl repo;

    EnabledFpsProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getEnabledFPS();
    }
}
