/*
 * Keeps a set of Runnable listeners and runs each one synchronously on the calling thread when
 * notifyDataChange is called, then logs the set in debug builds.
 */
package com.ralsavo.component.monitor.service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.common.AppContext;
import sg.bigo.log.LogFacade;

public final class DataChangeNotifier {

    /**
     * Copy-on-write, so a listener added twice runs once per notification.
     */
    private final Set<Runnable> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(Runnable listener) {
        this.listeners.add(listener);
    }

    public final void notifyDataChange() {
        if (this.listeners.isEmpty()) {
            return;
        }

        for (Runnable listener : this.listeners) {
            listener.run();
        }

        if (AppContext.isDebug()) {
            LogFacade.debug("MonitorServiceImpl", "notifyDataChange = " + this.listeners);
        }
    }
}
