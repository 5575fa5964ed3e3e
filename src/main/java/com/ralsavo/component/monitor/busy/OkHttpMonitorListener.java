/*
 * OkHttp EventListener that handles each call event in up to three ways. Outside release builds it
 * writes a debug log line. It forwards the event, with the same arguments, to every listener in a
 * static set. For responseBodyEnd and callFailed only, it also schedules a delayed BusyMonitorTask
 * that refreshes the busy state from the running-call count. The static set and every fan-out
 * share the class lock.
 */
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

public final class OkHttpMonitorListener extends EventListener {
    /**
     * Shared by every instance; being a HashSet, adding an equal listener twice keeps one entry.
     */
    private static HashSet<EventListener> listeners = new HashSet<>();
    /**
     * Set when a check is posted and cleared by BusyMonitorTask when it runs; volatile because the
     * task may run on a different thread from the one firing events.
     */
    volatile boolean reportPending = false;

    /**
     * A registered listener receives events from the next one fired. This takes the lock held
     * during fan-out, so it waits while an event is being delivered on another thread.
     */
    public static synchronized void addListener(EventListener listener) {
        synchronized (OkHttpMonitorListener.class) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(EventListener listener) {
        synchronized (OkHttpMonitorListener.class) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        // Scheduled first, so the busy check is posted even if logging or a listener throws
        // afterwards.
        scheduleReport();
        logEvent(call, "responseBodyEnd", "bc:".concat(String.valueOf(byteCount)));
        synchronized (OkHttpMonitorListener.class) {
            // Listeners run while the class lock is held. A listener must not add or remove
            // listeners from its callback, since that changes the set during this iteration. An
            // exception from one listener skips the rest and propagates into OkHttp.
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        // Also schedules the busy check, so the running count is re-read after failed calls as
        // well as after completed bodies. The log field is ioe: followed by the exception's
        // toString().
        scheduleReport();
        logEvent(call, "callFailed", "ioe:".concat(String.valueOf(ioe)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().callFailed(call, ioe);
            }
        }
    }

    @Override
    public final void callStart(Call call) {
        // First event of every call. It posts no busy check, so a rising running count is noticed
        // only at the next responseBodyEnd or callFailed.
        super.callStart(call);
        logEvent(call, "callStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            listeners.iterator();
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().callStart(call);
            }
        }
    }

    @Override
    public final void dnsStart(Call call, String domainName) {
        // Fired before the host lookup; the log field is dn: followed by the host name.
        super.dnsStart(call, domainName);
        logEvent(call, "dnsStart", "dn:".concat(String.valueOf(domainName)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().dnsStart(call, domainName);
            }
        }
    }

    @Override
    public final void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
        // Addresses are logged through the list's toString(); a null list prints as "ial:null"
        // because String.valueOf is used.
        super.dnsEnd(call, domainName, addresses);
        logEvent(call, "dnsEnd", "dn:".concat(String.valueOf(domainName)), "ial:".concat(String.valueOf(addresses)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().dnsEnd(call, domainName, addresses);
            }
        }
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Fired for each route OkHttp tries; the socket address and proxy are logged as the isa:
        // and pro: fields.
        super.connectStart(call, inetSocketAddress, proxy);
        logEvent(call, "connectStart", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectStart(call, inetSocketAddress, proxy);
            }
        }
    }

    @Override
    public final void secureConnectStart(Call call) {
        // Only reached for TLS connections, between connectStart and connectEnd.
        super.secureConnectStart(call);
        logEvent(call, "secureConnectStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().secureConnectStart(call);
            }
        }
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        // The Handshake is logged through its toString() under hs:.
        super.secureConnectEnd(call, handshake);
        logEvent(call, "secureConnectEnd", "hs:".concat(String.valueOf(handshake)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().secureConnectEnd(call, handshake);
            }
        }
    }

    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // The line reads: connectEnd, the URL, then the isa:, pro: and ptcl: values.
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logEvent(call, "connectEnd", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)), "ptcl:".concat(String.valueOf(protocol)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
    }

    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A failed route attempt, which OkHttp may follow with another connectStart; unlike
        // callFailed, it schedules no busy check.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        logEvent(call, "connectFailed", "isa:".concat(String.valueOf(inetSocketAddress)), "pro:".concat(String.valueOf(proxy)), "ptcl:".concat(String.valueOf(protocol)), "ioe:".concat(String.valueOf(ioe)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
    }

    @Override
    public final void connectionAcquired(Call call, Connection connection) {
        // The connection is logged through its toString() under con:, the same field
        // connectionReleased uses.
        super.connectionAcquired(call, connection);
        logEvent(call, "connectionAcquired", "con:".concat(String.valueOf(connection)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectionAcquired(call, connection);
            }
        }
    }

    @Override
    public final void connectionReleased(Call call, Connection connection) {
        // Paired with connectionAcquired; a release does not by itself end the call.
        super.connectionReleased(call, connection);
        logEvent(call, "connectionReleased", "con:".concat(String.valueOf(connection)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().connectionReleased(call, connection);
            }
        }
    }

    @Override
    public final void requestHeadersStart(Call call) {
        // Of the four request header and body events, only requestBodyEnd logs an extra field, its
        // byte count.
        super.requestHeadersStart(call);
        logEvent(call, "requestHeadersStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestHeadersStart(call);
            }
        }
    }

    @Override
    public final void requestHeadersEnd(Call call, Request request) {
        // The Request is passed on to listeners but not logged; the URL in the line comes from
        // call.request().
        super.requestHeadersEnd(call, request);
        logEvent(call, "requestHeadersEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestHeadersEnd(call, request);
            }
        }
    }

    @Override
    public final void requestBodyStart(Call call) {
        // Only fired for requests that carry a body.
        super.requestBodyStart(call);
        logEvent(call, "requestBodyStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestBodyStart(call);
            }
        }
    }

    @Override
    public final void requestBodyEnd(Call call, long byteCount) {
        // byteCount is the number of request body bytes sent, logged as bc:.
        super.requestBodyEnd(call, byteCount);
        logEvent(call, "requestBodyEnd", "bc:".concat(String.valueOf(byteCount)));
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().requestBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public final void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        logEvent(call, "responseHeadersStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseHeadersStart(call);
            }
        }
    }

    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        // As with the request headers, the Response is forwarded but not written to the log.
        super.responseHeadersEnd(call, response);
        logEvent(call, "responseHeadersEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseHeadersEnd(call, response);
            }
        }
    }

    @Override
    public final void responseBodyStart(Call call) {
        // Begins the body read whose end, responseBodyEnd, triggers the busy check.
        super.responseBodyStart(call);
        logEvent(call, "responseBodyStart", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().responseBodyStart(call);
            }
        }
    }

    @Override
    public final void callEnd(Call call) {
        // Last event of a successful call; it posts no check of its own, since one was already
        // scheduled at responseBodyEnd.
        super.callEnd(call);
        logEvent(call, "callEnd", new String[0]);
        synchronized (OkHttpMonitorListener.class) {
            Iterator<EventListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().callEnd(call);
            }
        }
    }

    /**
     * Fields are appended in the order given after the URL; events without fields pass an empty
     * array, so their line is just the event name and URL.
     */
    private static void logEvent(Call call, String event, String... fields) {
        // Skipped in release builds and when the call or call.request() is null, so logging can never
        // throw a NullPointerException here.
        if (!AppContext.isRelease() && call != null && call.request() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(event);
            sb.append(" ");
            // The line reads: event name, call.request().url(), then each extra field, all
            // space-separated. Example: "dnsStart <value> dn:host".
            sb.append(call.request().url());
            if (fields.length > 0) {
                for (String field : fields) {
                    sb.append(" ");
                    sb.append(field);
                }
            }
            LogFacade.debug("MonitorOkHttp", sb.toString());
        }
    }

    // Schedules one running-calls check per second at most
    private void scheduleReport() {
        // Example: five responseBodyEnd events within one second post a single BusyMonitorTask.
        // The first end event after that task clears the flag posts the next one.
        if (!this.reportPending) {
            this.reportPending = true;
            ThreadUtils.postDelayed(new BusyMonitorTask(this), 1000L);
        }
    }
}
