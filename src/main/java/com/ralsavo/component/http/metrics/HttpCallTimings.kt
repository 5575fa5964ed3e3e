/*
 * Holds one call's timestamps. Each is a SystemClock.elapsedRealtime() value written by
 * HttpCallStats, and 0 means the event has not been seen yet. HttpCallStats subtracts each start
 * from its matching end to get phase durations, and toString dumps every field for the log lines
 * in its report methods.
 */
package com.ralsavo.component.http.metrics

/**
 * http 接口耗时
 */
class HttpCallTimings {
    /**
     * These are plain mutable vars with no synchronization, written from the OkHttp event hooks in
     * HttpCallStats.
     */
    var callStart: Long = 0
    var dnsStart: Long = 0
    var dnsEnd: Long = 0
    var secureConnectStart: Long = 0
    var secureConnectEnd: Long = 0
    var connectStart: Long = 0
    var connectEnd: Long = 0
    /**
     * Only onConnectFailed sets this field. reportFailure measures connect time up to it before
     * falling back to connectEnd.
     */
    var connectFailed: Long = 0
    var connectionAcquired: Long = 0
    var connectionReleased: Long = 0
    var requestHeadersStart: Long = 0
    var requestHeadersEnd: Long = 0
    var requestBodyStart: Long = 0
    var requestBodyEnd: Long = 0
    var responseHeadersStart: Long = 0
    var responseHeadersEnd: Long = 0
    var responseBodyStart: Long = 0
    var responseBodyEnd: Long = 0
    var callEnd: Long = 0
    /**
     * This field is set instead of callEnd when the call fails, and reportFailure uses it as the
     * end of the total.
     */
    var callFailed: Long = 0
    /**
     * Some labels differ from the field and class names (HttpCallStaticBean, callFail,
     * connectFail), so log searches must use these strings.
     */
    override fun toString(): String {
        return "HttpCallStaticBean{" +
                "callStart=" + callStart +
                ", callEnd=" + callEnd +
                ", callFail=" + callFailed +
                ", dnsStart=" + dnsStart +
                ", dnsEnd=" + dnsEnd +
                ", secureConnectStart=" + secureConnectStart +
                ", secureConnectEnd=" + secureConnectEnd +
                ", connectionAcquired=" + connectionAcquired +
                ", connectionReleased=" + connectionReleased +
                ", connectStart=" + connectStart +
                ", connectEnd=" + connectEnd +
                ", connectFail=" + connectFailed +
                ", requestHeadersStart=" + requestHeadersStart +
                ", requestHeadersEnd=" + requestHeadersEnd +
                ", requestBodyStart=" + requestBodyStart +
                ", requestBodyEnd=" + requestBodyEnd +
                ", responseHeadersStart=" + responseHeadersStart +
                ", responseHeadersEnd=" + responseHeadersEnd +
                ", responseBodyStart=" + responseBodyStart +
                ", responseBodyEnd=" + responseBodyEnd +
                '}'
    }
}
