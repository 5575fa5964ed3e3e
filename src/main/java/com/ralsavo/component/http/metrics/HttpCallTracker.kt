/*
 * Ties one HTTP request to its timing record. create assigns the next numeric tag string, and
 * attachListener registers a CallEventListener with OkHttpMonitorListener. reportResult sends the
 * success or failure report for the tag's hashCode, then unregisters the listener. Events count
 * only for requests whose tag() equals this tag, and the same hashCode is the HttpCallStats key.
 */
package com.ralsavo.component.http.metrics

import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.monitor.busy.OkHttpMonitorListener
import okhttp3.Call
import okhttp3.EventListener
import sg.bigo.log.LogFacade

class HttpCallTracker(val tag: String, private val location: String) {

    private val listener: EventListener = CallEventListener(this)

    fun attachListener() {
        OkHttpMonitorListener.addListener(listener)
    }

    /**
     * If this runs before callEnd or callFailed is stamped, the total duration is negative, so
     * nothing is reported and the record is dropped.
     */
    fun reportResult(success: Boolean) {
        if (success) {
            HttpCallStats.reportSuccess(tag.hashCode(), location)
        } else {
            HttpCallStats.reportFailure(tag.hashCode(), location)
        }
        OkHttpMonitorListener.removeListener(listener)
    }

    companion object {
        /**
         * This counter is shared by all trackers and changed only inside the synchronized create,
         * giving tags "1", "2", "3" and so on in order. Constructing a tracker directly skips it.
         */
        private var callIdCounter = 0

        @Synchronized
        fun create(location: String): HttpCallTracker {
            callIdCounter++
            return HttpCallTracker(
                callIdCounter.toString(),
                location
            )
        }

        fun logEvent(tracker: HttpCallTracker, call: Call?, event: String) {
            if (!AppEnv.isAppRelease && call != null && call.request() != null) {
                LogFacade.debug("HttpProtocolRequest", "$event ${tracker.tag} ${call.request().url()}")
            }
        }

        fun Call?.matchesCall(tracker: HttpCallTracker): Boolean {
            if (this == null) {
                return false
            }
            val request = this.request() ?: return false
            // The String tag is compared with request.tag() through equals, so a request whose tag
            // is not an equal String never matches.
            return tracker.tag == request.tag()
        }

        fun Call?.getCallId(): Int {
            if (this == null) {
                return -1
            }
            val request = this.request() ?: return -1
            // For a tag "7", this returns "7".hashCode(), the same key reportResult uses. It
            // returns -1 when there is no call, request or tag.
            return request.tag()?.hashCode() ?: -1
        }
    }
}
