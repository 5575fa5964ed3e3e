package com.bigo.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bigo.common.settings.api.SettingsData;
import com.bigo.common.settings.api.Storage;
import com.bigo.common.settings.api.annotation.ISettings;
import com.bigo.common.settings.api.annotation.Settings;
import com.bigo.common.settings.core.LocalSettingsProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): fetches the settings from the settings server, stores them in each settings object's storage, keeps
 * the payload for the next start, and tells the registered listeners. A payload is the JSON object
 * {"token": "...", "settings": {key: value, ...}}.
 */
public final class SettingsManager {
    private static volatile SettingsConfig sConfig;
    private static final Map<Class<?>, ISettings> sInstances = new ConcurrentHashMap<>();
    private static final List<Object[]> sListeners = new CopyOnWriteArrayList<>();
    private static Timer sTimer;

    private SettingsManager() {
    }

    public static synchronized void init(SettingsConfig config) {
        sConfig = config;
        com.bigo.common.settings.core.SettingsConfig.setContext(config.context);
        if (config.autoUpdate && config.updateInterval > 0 && sTimer == null) {
            sTimer = new Timer("settings-update", true);
            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateSettings();
                }
            }, config.updateInterval, config.updateInterval);
        }
    }

    /** onMainThread: the listener is told on the main thread, else on the thread that fetched. */
    public static void registerListener(OnSettingsUpdateListener listener, boolean onMainThread) {
        sListeners.add(new Object[]{listener, onMainThread});
    }

    /** Fetches now; on a payload with settings, stores it and tells the listeners. */
    public static void updateSettings() {
        SettingsConfig config = sConfig;
        if (config == null) {
            return;
        }
        String url = config.requestConfig.url();
        SettingsData data = config.requestService != null ? config.requestService.request(url) : fetch(url);
        if (data == null || data.settingsJson() == null) {
            return;
        }
        LocalSettingsProvider.getInstance(config.context).save(data);
        for (ISettings settings : sInstances.values()) {
            settings.updateSettings(data);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Object[] entry : sListeners) {
            final OnSettingsUpdateListener listener = (OnSettingsUpdateListener) entry[0];
            if ((Boolean) entry[1] && Looper.myLooper() != Looper.getMainLooper()) {
                main.post(listener::onSettingsUpdate);
            } else {
                listener.onSettingsUpdate();
            }
        }
    }

    /** Reads a server answer; an answer that is not a payload gives an empty SettingsData. */
    public static SettingsData decodeSetting(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject settings = json.optJSONObject("settings");
            return settings == null ? new SettingsData() : new SettingsData(settings, json.optString("token", null));
        } catch (JSONException | NullPointerException e) {
            return new SettingsData();
        }
    }

    /** The settings object of an interface marked @Settings: its generated class ("$$Impl") over its storage. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T obtain(Class<T> type) {
        ISettings instance = sInstances.get(type);
        if (instance == null) {
            Settings annotation = type.getAnnotation(Settings.class);
            String storageKey = annotation != null ? annotation.storageKey() : type.getName();
            Context context = com.bigo.common.settings.core.SettingsConfig.getContext();
            try {
                instance = (ISettings) Class.forName(type.getName() + "$$Impl")
                        .getConstructor(Storage.class).newInstance(new PrefsStorage(context, storageKey));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no settings class for " + type.getName(), e);
            }
            instance.updateSettings(null);
            sInstances.put(type, instance);
        }
        return (T) instance;
    }

    private static SettingsData fetch(String url) {
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    return decodeSetting(response.body().string());
                }
            }
        } catch (Exception e) {
            // no answer: nothing changes
        }
        return new SettingsData();
    }

    private static final class PrefsStorage implements Storage {
        private final SharedPreferences prefs;
        private SharedPreferences.Editor editor;

        PrefsStorage(Context context, String name) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        private synchronized SharedPreferences.Editor edit() {
            if (editor == null) {
                editor = prefs.edit();
            }
            return editor;
        }

        public void putString(String key, String value) {
            edit().putString(key, value);
        }

        public void putBoolean(String key, boolean value) {
            edit().putBoolean(key, value);
        }

        public void putInt(String key, int value) {
            edit().putInt(key, value);
        }

        public void putLong(String key, long value) {
            edit().putLong(key, value);
        }

        public String getString(String key) {
            return prefs.getString(key, null);
        }

        public boolean getBoolean(String key) {
            return prefs.getBoolean(key, false);
        }

        public int getInt(String key) {
            return prefs.getInt(key, 0);
        }

        public long getLong(String key) {
            return prefs.getLong(key, 0L);
        }

        public boolean contains(String key) {
            return prefs.contains(key);
        }

        public synchronized void apply() {
            if (editor != null) {
                editor.apply();
                editor = null;
            }
        }
    }
}
