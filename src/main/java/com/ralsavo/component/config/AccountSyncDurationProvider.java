/*
 * Wraps ISettingRepo$$Impl.getAccountSyncDuration() as a Callable that reads it again on every
 * call and returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class AccountSyncDurationProvider implements Callable {
    final ISettingRepo$$Impl repo;

    AccountSyncDurationProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getAccountSyncDuration();
    }
}
