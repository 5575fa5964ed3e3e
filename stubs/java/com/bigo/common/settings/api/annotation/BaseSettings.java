package com.bigo.common.settings.api.annotation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): base of the generated settings classes; each key has a getter that gives its value as text. */
public abstract class BaseSettings implements ISettings {
    protected final Map<String, Callable<?>> mGetters = new HashMap<>();

    protected abstract void initGetters();

    private synchronized Map<String, Callable<?>> getters() {
        if (mGetters.isEmpty()) {
            initGetters();
        }
        return mGetters;
    }

    @Override
    public boolean contains(String key) {
        return getters().containsKey(key);
    }

    @Override
    public String get(String key) {
        Callable<?> getter = getters().get(key);
        if (getter == null) {
            return null;
        }
        try {
            Object value = getter.call();
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
