/*
 * Queues one general event for batched sending. Before SDK init the event is parked in the SDK's
 * cache and marked as deferred. After init the fields are copied, sampling is applied, the
 * callback is notified, and the copy goes to EventReporter with the flush flag.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.log.DebugLog;

final class GeneralEventDeferTask implements Runnable {
    final BLiveStatisSDK sdk;

    final String eventId;

    final Map events;

    final boolean flush;

    final int priority;

    GeneralEventDeferTask(BLiveStatisSDK sdk, String eventId, Map events, boolean flush, int priority) {
        this.sdk = sdk;
        this.eventId = eventId;
        this.events = events;
        this.flush = flush;
        this.priority = priority;

    }

    @Override
    public final void run() {
        // The disabled check comes first, so a disabled event is not even cached before init.
        if (BLiveStatisSDK.isEventDisabled(sdk, eventId)) {
            DebugLog.debug("reportGeneralEventDefer but this event is disabled, eventId = " + eventId);
            return;
        }
        if (!sdk.initialized) {
            sdk.cacheEvent(eventId, events, flush, priority, true);
            return;
        }
        if (events != null) {
            // Sampling and the reporter get a copy, while the callback still sees the caller's
            // map.
            HashMap extMap = new HashMap(events);
            if (!BLiveStatisSDK.checkSampleRate(sdk, eventId, extMap)) {
                return;
            }
            if (sdk.reportCallback != null) {
                sdk.reportCallback.onReportEvent(eventId, events, priority, false);
            }
            EventReporter.reportEvent(sdk.tcpChannel, eventId, extMap, flush, priority);
            return;
        }

        // A null events map is logged and dropped without sending.
        BLiveStatLog.warn("BLiveStatisSDK", "report general event with empty events");
    }
}
