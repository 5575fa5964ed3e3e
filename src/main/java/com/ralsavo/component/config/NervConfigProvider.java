/*
 * Wraps ISettingRepo$$Impl.nervConfig() as a Callable that reads it on every call and returns its
 * text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class NervConfigProvider implements Callable {
    final ISettingRepo$$Impl repo;

    NervConfigProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.nervConfig();
    }
}
