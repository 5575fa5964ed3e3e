/*
 * Wraps ISettingRepo$$Impl.getSendFlowerConfig() as a Callable that reads it on every call and
 * returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class SendFlowerConfigProvider implements Callable {
    final ISettingRepo$$Impl repo;

    SendFlowerConfigProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getSendFlowerConfig();
    }
}
