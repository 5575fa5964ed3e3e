/*
 * Wraps ISettingRepo$$Impl.getSongClearThresholdSize() as a Callable that reads it again on every
 * call and returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class SongClearThresholdSizeProvider implements Callable {
    final ISettingRepo$$Impl repo;

    SongClearThresholdSizeProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getSongClearThresholdSize();
    }
}
