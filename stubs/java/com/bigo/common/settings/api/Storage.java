package com.bigo.common.settings.api;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): where a settings object keeps its values. */
public interface Storage {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    String getString(String key);

    boolean getBoolean(String key);

    int getInt(String key);

    long getLong(String key);

    boolean contains(String key);

    /** Writes the queued values. */
    void apply();
}
