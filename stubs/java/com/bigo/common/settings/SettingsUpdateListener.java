package com.bigo.common.settings;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): a listener registered through BigoSettings, told after new settings were fetched and stored. */
public interface SettingsUpdateListener {
    void onChanged();
}
