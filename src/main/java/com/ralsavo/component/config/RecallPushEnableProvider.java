/*
 * Wraps ISettingRepo$$Impl.recallPushEnable() as a Callable that reads it on every call and
 * returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class RecallPushEnableProvider implements Callable {
    final ISettingRepo$$Impl repo;

    RecallPushEnableProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.recallPushEnable();
    }
}
