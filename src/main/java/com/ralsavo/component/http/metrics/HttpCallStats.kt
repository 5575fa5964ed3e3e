/*
 * Keeps per-call OkHttp phase timestamps in a concurrent map keyed by call id and turns them into
 * HttpProtocolStat events. onCallStart creates the HttpCallTimings record. Each other on* hook
 * writes SystemClock.elapsedRealtime() into one field of an existing record and does nothing when
 * there is no record. Start hooks write only while their field is still 0, so they keep the
 * earliest start, while end hooks overwrite, so they keep the latest end. reportSuccess or
 * reportFailure then derives durations, reports those above zero, and removes the record. Until
 * one of them runs, the record stays in the map.
 */
package com.ralsavo.component.http.metrics

import android.os.SystemClock
import com.ralsavo.component.stat.EventReporter
import com.ralsavo.stat.HttpProtocolStat
import com.ralsavo.util.SLog
import java.util.concurrent.ConcurrentHashMap

/**
 *  用于统计OkHttp的各项耗时
 */
object HttpCallStats {

    /**
     * Keys are hashCode values of request tags, from getCallId and HttpCallTracker.reportResult.
     * The map makes lookup and replacement thread-safe, but the fields inside a record are written
     * without locking.
     */
    private val timingsByCallId: ConcurrentHashMap<Int, HttpCallTimings> = ConcurrentHashMap()

    /* Api call record */
    @JvmStatic
    fun onCallStart(callId: Int) {
        val timings = HttpCallTimings()
        timings.callStart = SystemClock.elapsedRealtime()
        // Any earlier record under the same id is discarded, so a repeated callStart restarts
        // every timing from 0.
        timingsByCallId.remove(callId)
        timingsByCallId[callId] = timings
    }

    @JvmStatic
    fun onCallEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.callEnd = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun onCallFailed(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.callFailed = SystemClock.elapsedRealtime()
    }


    /* Dns record */
    @JvmStatic
    fun onDnsStart(callId: Int) {
        val timings = timingsByCallId[callId]
        // 0 means the field is not yet stamped. For example, DNS lookups starting at 100 and 180
        // leave dnsStart at 100, while dnsEnd takes whichever end comes last.
        if (timings != null && timings.dnsStart == 0L) {
            timings.dnsStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onDnsEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.dnsEnd = SystemClock.elapsedRealtime()
    }


    /* SSL handshake record */
    @JvmStatic
    fun onSecureConnectStart(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.secureConnectStart == 0L) {
            timings.secureConnectStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onSecureConnectEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.secureConnectEnd = SystemClock.elapsedRealtime()
    }


    /* Connection record */
    @JvmStatic
    fun onConnectionAcquired(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.connectionAcquired == 0L) {
            timings.connectionAcquired = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onConnectionReleased(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.connectionReleased = SystemClock.elapsedRealtime()
    }


    /* Request header record */
    @JvmStatic
    fun onRequestHeadersStart(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.requestHeadersStart == 0L) {
            timings.requestHeadersStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onRequestHeadersEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.requestHeadersEnd = SystemClock.elapsedRealtime()
    }


    /* Request body record */
    @JvmStatic
    fun onRequestBodyStart(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.requestBodyStart == 0L) {
            timings.requestBodyStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onRequestBodyEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.requestBodyEnd = SystemClock.elapsedRealtime()
    }


    /* Response header record */
    @JvmStatic
    fun onResponseHeadersStart(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.responseHeadersStart == 0L) {
            timings.responseHeadersStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onResponseHeadersEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.responseHeadersEnd = SystemClock.elapsedRealtime()
    }

    /* Response body record*/
    @JvmStatic
    fun onResponseBodyStart(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.responseBodyStart == 0L) {
            timings.responseBodyStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onResponseBodyEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.responseBodyEnd = SystemClock.elapsedRealtime()
    }


    /* Connection record */
    @JvmStatic
    fun onConnectStart(callId: Int) {
        val timings = timingsByCallId[callId]
        if (timings != null && timings.connectStart == 0L) {
            timings.connectStart = SystemClock.elapsedRealtime()
        }
    }

    @JvmStatic
    fun onConnectEnd(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.connectEnd = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun onConnectFailed(callId: Int) {
        val timings = timingsByCallId[callId]
        timings?.connectFailed = SystemClock.elapsedRealtime()
    }


    @JvmStatic
    fun reportSuccess(callId: Int, location: String) {
        val timings = timingsByCallId[callId]
        if (timings != null) {
            SLog.infoFlagged("HttpCallStaticHelper", "reportSuc:$timings")
            // Example: callStart=1000 and callEnd=1250 give a total of 250. A phase that never ran
            // has both fields at 0, so its duration is 0 and it is left unset in the event.
            val totalDuration = timings.callEnd - timings.callStart
            val dnsDuration = timings.dnsEnd - timings.dnsStart
            val secureConnectDuration = timings.secureConnectEnd - timings.secureConnectStart
            val connectionDuration = timings.connectionReleased - timings.connectionAcquired
            val connectDuration = timings.connectEnd - timings.connectStart
            val requestHeaderDuration = timings.requestHeadersEnd - timings.requestHeadersStart
            val requestBodyDuration = timings.requestBodyEnd - timings.requestBodyStart
            val responseHeaderDuration = timings.responseHeadersEnd - timings.responseHeadersStart
            val responseBodyDuration = timings.responseBodyEnd - timings.responseBodyStart
            // If callEnd was never stamped, 0 minus callStart is negative and no event is sent,
            // but the record is still removed below.
            if (totalDuration > 0) {
                val statEvent = HttpProtocolStat()
                // Status "1" is set on this path. reportFailure sets "2".
                statEvent.status.setValue("1")
                statEvent.callCost.setValue(totalDuration)
                if (dnsDuration > 0) {
                    statEvent.dnsCost.setValue(dnsDuration)
                }
                if (secureConnectDuration > 0) {
                    statEvent.secureConnectCost.setValue(secureConnectDuration)
                }
                if (connectionDuration > 0) {
                    statEvent.connectionCost.setValue(connectionDuration)
                }
                if (connectDuration > 0) {
                    statEvent.connectCost.setValue(connectDuration)
                }
                if (requestHeaderDuration > 0) {
                    statEvent.reqHeaderCost.setValue(requestHeaderDuration)
                }
                if (requestBodyDuration > 0) {
                    statEvent.reqBodyCost.setValue(requestBodyDuration)
                }
                if (responseHeaderDuration > 0) {
                    statEvent.resHeaderCost.setValue(responseHeaderDuration)
                }
                if (responseBodyDuration > 0) {
                    statEvent.resBodyCost.setValue(responseBodyDuration)
                }
                statEvent.location.setValue(location)
                statEvent.report(false)
            }
            // The record is removed whether or not an event was sent, so a second report for the
            // same id finds nothing and returns.
            timingsByCallId.remove(callId)
        }
    }

    @JvmStatic
    fun reportFailure(callId: Int, location: String) {
        val timings = timingsByCallId[callId]
        if (timings != null) {
            SLog.infoFlagged("HttpCallStaticHelper", "reportFail:$timings")
            // Total time runs to the callFailed stamp, so a failed call whose callFailed is still
            // 0 sends no event.
            val totalDuration = timings.callFailed - timings.callStart
            val dnsDuration = timings.dnsEnd - timings.dnsStart
            val secureConnectDuration = timings.secureConnectEnd - timings.secureConnectStart
            val connectionDuration = timings.connectionReleased - timings.connectionAcquired
            // Example: connectStart=500 and connectFailed=620 give 120. If connectFailed is 0, the
            // result is -500, so the code falls back to connectEnd minus connectStart.
            var connectDuration = timings.connectFailed - timings.connectStart
            if (connectDuration <= 0) {
                connectDuration = timings.connectEnd - timings.connectStart
            }
            val requestHeaderDuration = timings.requestHeadersEnd - timings.requestHeadersStart
            val requestBodyDuration = timings.requestBodyEnd - timings.requestBodyStart
            val responseHeaderDuration = timings.responseHeadersEnd - timings.responseHeadersStart
            val responseBodyDuration = timings.responseBodyEnd - timings.responseBodyStart
            // Apart from the end stamp, the status and the connect fallback, this follows the same
            // rules as reportSuccess: only positive durations are set, and the record is removed
            // either way.
            if (totalDuration > 0) {
                val statEvent = HttpProtocolStat()
                statEvent.status.setValue("2")
                statEvent.callCost.setValue(totalDuration)
                if (dnsDuration > 0) {
                    statEvent.dnsCost.setValue(dnsDuration)
                }
                if (secureConnectDuration > 0) {
                    statEvent.secureConnectCost.setValue(secureConnectDuration)
                }
                if (connectionDuration > 0) {
                    statEvent.connectionCost.setValue(connectionDuration)
                }
                if (connectDuration > 0) {
                    statEvent.connectCost.setValue(connectDuration)
                }
                if (requestHeaderDuration > 0) {
                    statEvent.reqHeaderCost.setValue(requestHeaderDuration)
                }
                if (requestBodyDuration > 0) {
                    statEvent.reqBodyCost.setValue(requestBodyDuration)
                }
                if (responseHeaderDuration > 0) {
                    statEvent.resHeaderCost.setValue(responseHeaderDuration)
                }
                if (responseBodyDuration > 0) {
                    statEvent.resBodyCost.setValue(responseBodyDuration)
                }
                statEvent.location.setValue(location)
                statEvent.report(false)
            }
            timingsByCallId.remove(callId)
        }
    }
}
