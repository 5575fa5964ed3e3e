package com.bigo.common.settings.api;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): fetches a payload from the settings server at the given URL. */
public interface SettingsRequestService {
    SettingsData request(String url);
}
