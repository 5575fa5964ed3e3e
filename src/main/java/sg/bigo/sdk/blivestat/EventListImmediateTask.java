/*
 * Sends a list of events under one event id at once, after the disabled-event and sample-rate
 * checks pass; unlike the single-event tasks it has no init check.
 */
package sg.bigo.sdk.blivestat;

import java.util.List;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.log.DebugLog;

final class EventListImmediateTask implements Runnable {
    @Override
    public final void run() {
        if (BLiveStatisSDK.isEventDisabled(sdk, eventId)) {
            DebugLog.debug("reportGeneralEventListImmediately but this event is disabled, eventId = " + eventId);
            return;
        }
        // A false sampling result drops the whole list.
        if (!BLiveStatisSDK.checkSampleRateList(sdk, eventId, eventList)) {
            return;
        }
        // The callback is told of the list before it is sent; the immediate tasks pass true here,
        // the deferred task false.
        if (sdk.reportCallback != null) {
            sdk.reportCallback.onReportEventList(eventId, eventList, priority, true);
        }
        EventReporter.reportEvents(sdk.tcpChannel, eventId, eventList, priority);
    }

    EventListImmediateTask(BLiveStatisSDK sdk, String eventId, List eventList, int priority) {
        this.sdk = sdk;
        this.eventId = eventId;
        this.eventList = eventList;
        this.priority = priority;

    }

    final BLiveStatisSDK sdk;

    final String eventId;

    final List eventList;

    final int priority;
}
