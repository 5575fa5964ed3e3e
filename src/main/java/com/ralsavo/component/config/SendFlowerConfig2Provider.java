/*
 * Wraps ISettingRepo$$Impl.getSendFlowerConfig2() as a Callable that reads it on every call and
 * returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class SendFlowerConfig2Provider implements Callable {
    final ISettingRepo$$Impl repo;

    SendFlowerConfig2Provider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getSendFlowerConfig2();
    }
}
