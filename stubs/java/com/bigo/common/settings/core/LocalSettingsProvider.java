package com.bigo.common.settings.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bigo.common.settings.api.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): the last payload fetched, kept on this device for the next start. */
public final class LocalSettingsProvider {
    private static LocalSettingsProvider sInstance;
    private final SharedPreferences prefs;

    private LocalSettingsProvider(Context context) {
        prefs = context.getSharedPreferences("settings_local", Context.MODE_PRIVATE);
    }

    public static synchronized LocalSettingsProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalSettingsProvider(context);
        }
        return sInstance;
    }

    public void save(SettingsData data) {
        prefs.edit().putString("settings", data.settingsJson().toString()).putString("token", data.token()).apply();
    }

    String token() {
        return prefs.getString("token", null);
    }

    /** The kept payload, or null when none was fetched yet. */
    public SettingsData load(String unused) {
        String json = prefs.getString("settings", null);
        if (json == null) {
            return null;
        }
        try {
            return new SettingsData(new JSONObject(json), token());
        } catch (JSONException e) {
            return null;
        }
    }
}
