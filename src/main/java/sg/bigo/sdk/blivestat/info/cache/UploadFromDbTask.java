/*
 * Restores cached events for type 1, then type 2, and sends each non-empty batch. persistAndClear
 * runs for a type only after its send reports success.
 */
package sg.bigo.sdk.blivestat.info.cache;

import java.util.List;

import sg.bigo.sdk.blivestat.info.CommonEvent;

final class UploadFromDbTask implements Runnable {
    final GeneralEventReporter owner;

    @Override
    public final void run() {
        List<CommonEvent> type1Events = EventCache.InstanceHolder.INSTANCE.restoreCached(owner.context, 1);
        if (type1Events != null && !type1Events.isEmpty()) {
            // A failed send for type 1 does not stop type 2 from being tried.
            if (owner.sendEvents(type1Events, false, 1)) {
                EventCache.InstanceHolder.INSTANCE.persistAndClear(owner.context, 1);
            }
        }
        List<CommonEvent> type2Events = EventCache.InstanceHolder.INSTANCE.restoreCached(owner.context, 2);
        if (type2Events != null && !type2Events.isEmpty()) {
            if (owner.sendEvents(type2Events, false, 2)) {
                EventCache.InstanceHolder.INSTANCE.persistAndClear(owner.context, 2);
            }
        }
    }

    UploadFromDbTask(GeneralEventReporter owner) {
        this.owner = owner;
    }
}
