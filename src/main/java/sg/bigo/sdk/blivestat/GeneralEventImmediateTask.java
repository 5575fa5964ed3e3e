/*
 * Sends one general event through the reporter's no-cache path, or parks it in the SDK's cache
 * while init has not finished.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.log.DebugLog;

final class GeneralEventImmediateTask implements Runnable {
    @Override
    public final void run() {
        if (BLiveStatisSDK.isEventDisabled(sdk, eventId)) {
            DebugLog.debug("reportGeneralEventImmediately but this event is disabled, eventId = " + eventId);
            return;
        }
        if (!sdk.initialized) {
            // Cached with flush false and the last argument false, where the deferred task passes
            // true.
            sdk.cacheEvent(eventId, events, false, priority, false);
            return;
        }
        // Unlike the deferred task, a null map is not rejected here; null goes on to sampling and
        // sending.
        HashMap extMap = events != null ? new HashMap(events) : null;
        if (!BLiveStatisSDK.checkSampleRate(sdk, eventId, extMap)) {
            return;
        }
        if (sdk.reportCallback != null) {
            sdk.reportCallback.onReportEvent(eventId, events, priority, true);
        }
        EventReporter.reportEventNoCache(sdk.tcpChannel, eventId, extMap, priority);
    }

    GeneralEventImmediateTask(BLiveStatisSDK sdk, String eventId, Map events, int priority) {
        this.sdk = sdk;
        this.eventId = eventId;
        this.events = events;
        this.priority = priority;

    }

    final BLiveStatisSDK sdk;

    final String eventId;

    final Map events;

    final int priority;
}
