package com.ralsavo.component.monitor.busy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils;
import sg.bigo.log.LogFacade;

/**
 * Logs each call event (outside release builds) and relays it to every registered listener. Only
 * callFailed and responseBodyEnd schedule the running-calls check.
 */
public final class OkHttpMonitorListener extends EventListener {
    /**
     * Static, so the set is shared by every instance. Being a HashSet, a listener added twice is
     * registered once, and delivery order is not defined.
     */
    private static HashSet<EventListener> listeners = new HashSet<>();
    /**
     * Volatile so that the clear done by BusyMonitorTask on another thread is seen by network
     * threads.
     */
    volatile boolean reportPending = false;

    /**
     * The synchronized method and the inner block use the same class monitor, so registration and
     * dispatch never overlap.
     */
    public static synchronized void addListener(EventListener oVar) {
        synchronized (OkHttpMonitorListener.class) {
            listeners.add(oVar);
        }
    }

    public static synchronized void removeListener(EventListener oVar) {
        synchronized (OkHttpMonitorListener.class) {
            listeners.remove(oVar);
        }
    }

    @Override
    public final void responseBodyEnd(Call uVar, long j) {
        scheduleReport();
        logEvent(uVar, "responseBodyEnd", "bc:".concat(String.valueOf(j)));
        synchronized (OkHttpMonitorListener.class) {
            // Dispatch holds the class lock while listeners run. A listener that adds or removes
            // from inside a callback re-enters the lock but changes the set mid-iteration, which
            // makes the HashSet iterator throw ConcurrentModificationException.
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseBodyEnd(uVar, j);
            }
        }
    }

    @Override
    public final void callFailed(Call uVar, IOException iOException) {
        scheduleReport();
        logEvent(uVar, "callFailed", "ioe:".concat(String.valueOf(iOException)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().callFailed(uVar, iOException);
            }
        }
    }

    @Override
    public final void callStart(Call uVar) {
        // The remaining handlers call super first, then log, then relay.
        super.callStart(uVar);
        logEvent(uVar, "callStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            listeners.iterator();
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().callStart(uVar);
            }
        }
    }

    @Override
    public final void dnsStart(Call uVar, String str) {
        super.dnsStart(uVar, str);
        logEvent(uVar, "dnsStart", "dn:".concat(String.valueOf(str)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().dnsStart(uVar, str);
            }
        }
    }

    @Override
    public final void dnsEnd(Call uVar, String str, List<InetAddress> list) {
        super.dnsEnd(uVar, str, list);
        logEvent(uVar, "dnsEnd", "dn:".concat(String.valueOf(str)), "ial:".concat(String.valueOf(list)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().dnsEnd(uVar, str, list);
            }
        }
    }

    @Override
    public final void connectStart(Call uVar, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(uVar, inetSocketAddress, proxy);
        logEvent(uVar, "connectStart", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectStart(uVar, inetSocketAddress, proxy);
            }
        }
    }

    @Override
    public final void secureConnectStart(Call uVar) {
        super.secureConnectStart(uVar);
        logEvent(uVar, "secureConnectStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().secureConnectStart(uVar);
            }
        }
    }

    @Override
    public final void secureConnectEnd(Call uVar, Handshake sVar) {
        super.secureConnectEnd(uVar, sVar);
        logEvent(uVar, "secureConnectEnd", "hs:".concat(String.valueOf(sVar)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().secureConnectEnd(uVar, sVar);
            }
        }
    }

    @Override
    public final void connectEnd(Call uVar, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(uVar, inetSocketAddress, proxy, protocol);
        logEvent(uVar, "connectEnd", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)), "ptcl:".concat(String.valueOf(protocol)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectEnd(uVar, inetSocketAddress, proxy, protocol);
            }
        }
    }

    @Override
    public final void connectFailed(Call uVar, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException iOException) {
        super.connectFailed(uVar, inetSocketAddress, proxy, protocol, iOException);
        logEvent(uVar, "connectFailed", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)), "ptcl:".concat(String.valueOf(protocol)), "ioe:".concat(String.valueOf(iOException)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectFailed(uVar, inetSocketAddress, proxy, protocol, iOException);
            }
        }
    }

    @Override
    public final void connectionAcquired(Call uVar, Connection eVar) {
        super.connectionAcquired(uVar, eVar);
        logEvent(uVar, "connectionAcquired", "con:".concat(String.valueOf(eVar)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectionAcquired(uVar, eVar);
            }
        }
    }

    @Override
    public final void connectionReleased(Call uVar, Connection eVar) {
        super.connectionReleased(uVar, eVar);
        logEvent(uVar, "connectionReleased", "con:".concat(String.valueOf(eVar)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectionReleased(uVar, eVar);
            }
        }
    }

    @Override
    public final void requestHeadersStart(Call uVar) {
        super.requestHeadersStart(uVar);
        logEvent(uVar, "requestHeadersStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestHeadersStart(uVar);
            }
        }
    }

    @Override
    public final void requestHeadersEnd(Call uVar, Request agVar) {
        super.requestHeadersEnd(uVar, agVar);
        logEvent(uVar, "requestHeadersEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestHeadersEnd(uVar, agVar);
            }
        }
    }

    @Override
    public final void requestBodyStart(Call uVar) {
        super.requestBodyStart(uVar);
        logEvent(uVar, "requestBodyStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestBodyStart(uVar);
            }
        }
    }

    @Override
    public final void requestBodyEnd(Call uVar, long j) {
        super.requestBodyEnd(uVar, j);
        logEvent(uVar, "requestBodyEnd", "bc:".concat(String.valueOf(j)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestBodyEnd(uVar, j);
            }
        }
    }

    @Override
    public final void responseHeadersStart(Call uVar) {
        super.responseHeadersStart(uVar);
        logEvent(uVar, "responseHeadersStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseHeadersStart(uVar);
            }
        }
    }

    @Override
    public final void responseHeadersEnd(Call uVar, Response alVar) {
        super.responseHeadersEnd(uVar, alVar);
        logEvent(uVar, "responseHeadersEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseHeadersEnd(uVar, alVar);
            }
        }
    }

    @Override
    public final void responseBodyStart(Call uVar) {
        super.responseBodyStart(uVar);
        logEvent(uVar, "responseBodyStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseBodyStart(uVar);
            }
        }
    }

    @Override
    public final void callEnd(Call uVar) {
        super.callEnd(uVar);
        logEvent(uVar, "callEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().callEnd(uVar);
            }
        }
    }

    private static void logEvent(Call uVar, String str, String... strArr) {
        // Skipped in release builds and when the call or uVar.z() is null, so logging can never
        // throw a NullPointerException here.
        if (!AppContext.isRelease() && uVar != null && uVar.request() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(" ");
            // The line reads: event name, uVar.request().url(), then each extra field, all
            // space-separated. Example: "dnsStart <value> dn:host".
            sb.append(uVar.request().url());
            if (strArr.length > 0) {
                for (String str2 : strArr) {
                    sb.append(" ");
                    sb.append(str2);
                }
            }
            LogFacade.debug("MonitorOkHttp", sb.toString());
        }
    }

    // Schedules one running-calls check per second at most
    private void scheduleReport() {
        // The flag stays set until BusyMonitorTask clears it, so every event in the 1000 ms window
        // shares one check.
        if (!this.reportPending) {
            this.reportPending = true;
            ThreadUtils.postDelayed(new BusyMonitorTask(this), 1000L);
        }
    }
}
