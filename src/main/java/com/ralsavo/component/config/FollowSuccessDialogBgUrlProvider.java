/*
 * Wraps ISettingRepo$$Impl.getFollowSuccessDialogBgUrl() as a Callable that reads it again on
 * every call and returns its text.
 */
package com.ralsavo.component.config;

import java.util.concurrent.Callable;

final class FollowSuccessDialogBgUrlProvider implements Callable {
    final ISettingRepo$$Impl repo;

    FollowSuccessDialogBgUrlProvider(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }

    @Override
    public final Object call() throws Exception {
        return "" + repo.getFollowSuccessDialogBgUrl();
    }
}
