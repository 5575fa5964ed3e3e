/*
 * Wraps ISettingRepo$$Impl.enableNervForResourceDownload() as a Callable that reads it again on
 * every call and returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class NervForResourceDownloadProvider implements Callable {
    final ISettingRepo$$Impl repo;

    NervForResourceDownloadProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.enableNervForResourceDownload();
    }
}
