package com.ralsavo.component.monitor.busy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.ag;
import okhttp3.al;
import okhttp3.e;
import okhttp3.o;
import okhttp3.s;
import okhttp3.u;

import sg.bigo.common.AppContext;
import sg.bigo.common.ThreadUtils;
import sg.bigo.log.LogFacade;

/**
 * Logs each call event (outside release builds) and relays it to every registered listener. Only
 * callFailed and responseBodyEnd schedule the running-calls check.
 */
public final class OkHttpMonitorListener extends o {
    /**
     * Static, so the set is shared by every instance. Being a HashSet, a listener added twice is
     * registered once, and delivery order is not defined.
     */
    private static HashSet<o> listeners = new HashSet<>();
    /**
     * Volatile so that the clear done by BusyMonitorTask on another thread is seen by network
     * threads.
     */
    volatile boolean reportPending = false;

    /**
     * The synchronized method and the inner block use the same class monitor, so registration and
     * dispatch never overlap.
     */
    public static synchronized void addListener(o oVar) {
        synchronized (OkHttpMonitorListener.class) {
            listeners.add(oVar);
        }
    }

    public static synchronized void removeListener(o oVar) {
        synchronized (OkHttpMonitorListener.class) {
            listeners.remove(oVar);
        }
    }

    @Override // okhttp3.o
    public final void y(u uVar, long j) {
        scheduleReport();
        logEvent(uVar, "responseBodyEnd", "bc:".concat(String.valueOf(j)));
        synchronized (OkHttpMonitorListener.class) {
            // Dispatch holds the class lock while listeners run. A listener that adds or removes
            // from inside a callback re-enters the lock but changes the set mid-iteration, which
            // makes the HashSet iterator throw ConcurrentModificationException.
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().y(uVar, j);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, IOException iOException) {
        scheduleReport();
        logEvent(uVar, "callFailed", "ioe:".concat(String.valueOf(iOException)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, iOException);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar) {
        // The remaining handlers call super first, then log, then relay.
        super.z(uVar);
        logEvent(uVar, "callStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            listeners.iterator();
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, String str) {
        super.z(uVar, str);
        logEvent(uVar, "dnsStart", "dn:".concat(String.valueOf(str)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, str);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, String str, List<InetAddress> list) {
        super.z(uVar, str, list);
        logEvent(uVar, "dnsEnd", "dn:".concat(String.valueOf(str)), "ial:".concat(String.valueOf(list)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, str, list);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.z(uVar, inetSocketAddress, proxy);
        logEvent(uVar, "connectStart", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, inetSocketAddress, proxy);
            }
        }
    }

    @Override // okhttp3.o
    public final void y(u uVar) {
        super.y(uVar);
        logEvent(uVar, "secureConnectStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().y(uVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, s sVar) {
        super.z(uVar, sVar);
        logEvent(uVar, "secureConnectEnd", "hs:".concat(String.valueOf(sVar)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, sVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.z(uVar, inetSocketAddress, proxy, protocol);
        logEvent(uVar, "connectEnd", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)), "ptcl:".concat(String.valueOf(protocol)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, inetSocketAddress, proxy, protocol);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException iOException) {
        super.z(uVar, inetSocketAddress, proxy, protocol, iOException);
        logEvent(uVar, "connectFailed", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)), "ptcl:".concat(String.valueOf(protocol)), "ioe:".concat(String.valueOf(iOException)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, inetSocketAddress, proxy, protocol, iOException);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, e eVar) {
        super.z(uVar, eVar);
        logEvent(uVar, "connectionAcquired", "con:".concat(String.valueOf(eVar)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, eVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void y(u uVar, e eVar) {
        super.y(uVar, eVar);
        logEvent(uVar, "connectionReleased", "con:".concat(String.valueOf(eVar)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().y(uVar, eVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void w(u uVar) {
        super.w(uVar);
        logEvent(uVar, "requestHeadersStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().w(uVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, ag agVar) {
        super.z(uVar, agVar);
        logEvent(uVar, "requestHeadersEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, agVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void v(u uVar) {
        super.v(uVar);
        logEvent(uVar, "requestBodyStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().v(uVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, long j) {
        super.z(uVar, j);
        logEvent(uVar, "requestBodyEnd", "bc:".concat(String.valueOf(j)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, j);
            }
        }
    }

    @Override // okhttp3.o
    public final void u(u uVar) {
        super.u(uVar);
        logEvent(uVar, "responseHeadersStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().u(uVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void z(u uVar, al alVar) {
        super.z(uVar, alVar);
        logEvent(uVar, "responseHeadersEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().z(uVar, alVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void a(u uVar) {
        super.a(uVar);
        logEvent(uVar, "responseBodyStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().a(uVar);
            }
        }
    }

    @Override // okhttp3.o
    public final void x(u uVar) {
        super.x(uVar);
        logEvent(uVar, "callEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<o> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().x(uVar);
            }
        }
    }

    private static void logEvent(u uVar, String str, String... strArr) {
        // Skipped in release builds and when the call or uVar.z() is null, so logging can never
        // throw a NullPointerException here.
        if (!AppContext.isRelease() && uVar != null && uVar.z() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(" ");
            // The line reads: event name, uVar.z().z(), then each extra field, all
            // space-separated. Example: "dnsStart <value> dn:host".
            sb.append(uVar.z().z());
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
