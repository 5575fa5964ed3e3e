/*
 * Wraps ISettingRepo$$Impl.getRankingUrl() as a Callable that reads it on every call and returns
 * its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class RankingUrlProvider implements Callable {
    final ISettingRepo$$Impl repo;

    RankingUrlProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getRankingUrl();
    }
}
