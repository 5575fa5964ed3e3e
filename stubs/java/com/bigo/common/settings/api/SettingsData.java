package com.bigo.common.settings.api;

import org.json.JSONObject;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): one payload of settings from the server: the values and the token of that version. */
public final class SettingsData {
    private final JSONObject settings;
    private final String token;

    public SettingsData() {
        this(null, null);
    }

    public SettingsData(JSONObject settings, String token) {
        this.settings = settings;
        this.token = token;
    }

    public JSONObject settingsJson() {
        return settings;
    }

    public String token() {
        return token;
    }
}
