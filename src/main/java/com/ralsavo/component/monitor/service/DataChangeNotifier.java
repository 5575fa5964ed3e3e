package com.ralsavo.component.monitor.service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.common.h;
import sg.bigo.common.z_2;
import sg.bigo.log.v;

public final class DataChangeNotifier {

    /**
     * The copy-on-write set lets iteration go on while listeners are added or removed on other
     * threads, and it ignores duplicates.
     */
    private final Set<Object> listeners = new CopyOnWriteArraySet<>();

    public final void notifyDataChange() {
        if (h.z(this.listeners)) {
            return;
        }

        // listeners are walked but nothing is called on them
        for (Object listener : this.listeners) {
        }

        if (z_2.u()) {
            v.y("MonitorServiceImpl", "notifyDataChange = " + this.listeners);
        }
    }
}
