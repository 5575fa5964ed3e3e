package com.bigo.common.settings.core;

import android.content.Context;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): the context the settings classes work in, set when the manager starts. */
public final class SettingsConfig {
    private static volatile Context sContext;

    private SettingsConfig() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
