/*
 * Wraps ISettingRepo$$Impl.getIpFetchUrls() as a Callable that reads it on every call and returns
 * its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class IpFetchUrlsProvider implements Callable {
    final ISettingRepo$$Impl repo;

    IpFetchUrlsProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getIpFetchUrls();
    }
}
