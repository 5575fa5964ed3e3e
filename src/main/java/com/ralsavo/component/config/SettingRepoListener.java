/*
 * Implements SettingsListener and holds the ISettingRepo$$Impl it is constructed with.
 */
package com.ralsavo.component.config;

final class SettingRepoListener implements com.bigo.common.settings.api.SettingsListener {
    final ISettingRepo$$Impl repo;

    SettingRepoListener(ISettingRepo$$Impl repo) {
        this.repo = repo;
    }
}
