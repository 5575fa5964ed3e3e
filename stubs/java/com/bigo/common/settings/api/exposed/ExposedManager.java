package com.bigo.common.settings.api.exposed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): the setting keys the app has read, for its stats. */
public final class ExposedManager {
    private static ExposedManager sInstance;
    private final Set<String> exposed = new LinkedHashSet<>();

    private ExposedManager() {
    }

    public static synchronized ExposedManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExposedManager();
        }
        return sInstance;
    }

    public synchronized void markExposed(String key) {
        exposed.add(key);
    }

    public synchronized List<String> getExposedList() {
        return new ArrayList<>(exposed);
    }
}
