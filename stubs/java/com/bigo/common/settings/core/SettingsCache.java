package com.bigo.common.settings.core;

import android.content.Context;
import android.content.SharedPreferences;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): the token of the payload each settings object applied last, and its version. */
public final class SettingsCache {
    private static SettingsCache sInstance;
    private final SharedPreferences prefs;

    private SettingsCache(Context context) {
        prefs = context.getSharedPreferences("settings_cache", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SettingsCache(context);
        }
        return sInstance;
    }

    public int getVersion(String key) {
        return prefs.getInt("version_" + key, -1);
    }

    /** Forgets what was applied, so the kept payload is applied again. */
    public void resetVersion(String key) {
        prefs.edit().remove("version_" + key).remove("token_" + key).apply();
    }

    /** True while the payload kept on this device is not the one applied last. */
    public boolean needsUpdate(String key, String unused) {
        String kept = LocalSettingsProvider.getInstance(SettingsConfig.getContext()).token();
        return kept != null && !kept.equals(prefs.getString("token_" + key, null));
    }

    public void saveToken(String key, String token) {
        prefs.edit().putString("token_" + key, token).apply();
    }
}
