package com.bigo.common.settings.api.annotation;

import com.bigo.common.settings.api.SettingsData;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): what every settings object answers. */
public interface ISettings {
    boolean contains(String key);

    String get(String key);

    /** Applies a fetched payload; null reloads the payload kept on this device. */
    void updateSettings(SettingsData settings);
}
