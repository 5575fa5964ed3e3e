/*
 * Passes OkHttp EventListener callbacks for one HttpCallTracker on to HttpCallStats, keyed by call
 * id. Every override takes the same three steps. It first calls super, then logs the event name
 * with the tracker tag and URL through logEvent, which logs only in non-release builds. Finally,
 * only when matchesCall finds that the request tag equals the tracker tag, it calls the matching
 * HttpCallStats hook with getCallId. Calls with another tag are logged but leave HttpCallStats
 * untouched. Because only onCallStart creates a record, events that arrive before callStart for an
 * id are dropped.
 */
package com.ralsavo.component.http.metrics

import com.ralsavo.component.http.metrics.HttpCallTracker.Companion.getCallId
import com.ralsavo.component.http.metrics.HttpCallTracker.Companion.logEvent
import com.ralsavo.component.http.metrics.HttpCallTracker.Companion.matchesCall
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Forward okhttp event listener to [HttpCallStats]
 */
class CallEventListener(private val tracker: HttpCallTracker) : EventListener() {
    /**
     * This hook must reach HttpCallStats first for a call. onCallStart replaces any record under
     * the id with a fresh one, and every later hook only updates a record that already exists.
     */
    override fun callStart(call: Call) {
        super.callStart(call)
        logEvent(tracker, call, "callStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onCallStart(call.getCallId())
        }
    }

    /**
     * OkHttp can fire DNS, connect and TLS events more than once per call, for example across
     * several routes. HttpCallStats keeps the first start stamp and overwrites the end stamp each
     * time, so the last end stamp is kept.
     */
    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        logEvent(tracker, call, "dnsStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onDnsStart(call.getCallId())
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        logEvent(tracker, call, "dnsEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onDnsEnd(call.getCallId())
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        logEvent(tracker, call, "connectStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onConnectStart(call.getCallId())
        }
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        logEvent(tracker, call, "secureConnectStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onSecureConnectStart(call.getCallId())
        }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        logEvent(tracker, call, "secureConnectEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onSecureConnectEnd(call.getCallId())
        }
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        logEvent(tracker, call, "connectEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onConnectEnd(call.getCallId())
        }
    }

    /**
     * The stamp recorded here is the end point that reportFailure prefers when it computes the
     * connect duration. A later successful route still stamps connectEnd.
     */
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        logEvent(tracker, call, "connectFailed")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onConnectFailed(call.getCallId())
        }
    }

    /**
     * reportSuccess and reportFailure measure connectionCost from this stamp to the
     * connectionReleased stamp.
     */
    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        logEvent(tracker, call, "connectionAcquired")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onConnectionAcquired(call.getCallId())
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        logEvent(tracker, call, "connectionReleased")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onConnectionReleased(call.getCallId())
        }
    }

    /**
     * callEnd is the end point that reportSuccess uses for the total time. If it is never stamped,
     * reportSuccess sends no event.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        logEvent(tracker, call, "callEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onCallEnd(call.getCallId())
        }
    }

    /**
     * This stamp is callFailed, which reportFailure uses instead of callEnd as the end of the
     * total duration.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        logEvent(tracker, call, "callFailed")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onCallFailed(call.getCallId())
        }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        logEvent(tracker, call, "requestHeadersStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onRequestHeadersStart(call.getCallId())
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        logEvent(tracker, call, "requestHeadersEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onRequestHeadersEnd(call.getCallId())
        }
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        logEvent(tracker, call, "requestBodyStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onRequestBodyStart(call.getCallId())
        }
    }

    /**
     * The byte count is passed to super and the log only. HttpCallStats stores just the time.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        logEvent(tracker, call, "requestBodyEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onRequestBodyEnd(call.getCallId())
        }
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        logEvent(tracker, call, "responseHeadersStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onResponseHeadersStart(call.getCallId())
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        logEvent(tracker, call, "responseHeadersEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onResponseHeadersEnd(call.getCallId())
        }
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        logEvent(tracker, call, "responseBodyStart")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onResponseBodyStart(call.getCallId())
        }
    }

    /**
     * This is the last phase hook for a successful call. Stamps arriving after reportSuccess or
     * reportFailure has removed the record are ignored.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        logEvent(tracker, call, "responseBodyEnd")
        if (call.matchesCall(tracker)) {
            HttpCallStats.onResponseBodyEnd(call.getCallId())
        }
    }
}
