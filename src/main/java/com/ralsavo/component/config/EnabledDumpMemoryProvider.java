/*
 * Wraps ISettingRepo$$Impl.getEnabledDumpMemory() as a Callable that reads it on every call and
 * returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class EnabledDumpMemoryProvider implements Callable {
    final ISettingRepo$$Impl repo;

    EnabledDumpMemoryProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getEnabledDumpMemory();
    }
}
