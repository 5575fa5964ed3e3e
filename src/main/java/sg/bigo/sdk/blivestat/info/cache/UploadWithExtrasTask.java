/*
 * Rebuilds events from persisted pending items, type 1 then type 2, with the reporter's
 * createEvent for each key and params, and sends each rebuilt batch. clearPersisted runs for a
 * type only after its send succeeds.
 */
package sg.bigo.sdk.blivestat.info.cache;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.blivestat.info.CommonEvent;

final class UploadWithExtrasTask implements Runnable {
    final GeneralEventReporter owner;

    @Override
    public final void run() {
        // The result is iterated without a null check, so loadCached has to return a list,
        // possibly empty.
        List<PendingItem> pending = EventCache.InstanceHolder.INSTANCE.loadCached(owner.context, 1);
        List<CommonEvent> events = new ArrayList<>();
        for (PendingItem item : pending) {
            // Priority, sending and enabled flags are not consulted; every loaded item becomes an
            // event.
            CommonEvent event = owner.createEvent(item.key, item.params);
            events.add(event);
        }
        // An empty batch skips both the send and the clear, leaving persisted data as it was.
        if (!events.isEmpty() && owner.sendEvents(events, false, 1)) {
            EventCache.InstanceHolder.INSTANCE.clearPersisted(owner.context, 1);
        }

        List<PendingItem> pending2 = EventCache.InstanceHolder.INSTANCE.loadCached(owner.context, 2);
        List<CommonEvent> events2 = new ArrayList<>();
        for (PendingItem item : pending2) {
            CommonEvent event = owner.createEvent(item.key, item.params);
            events2.add(event);
        }
        if (!events2.isEmpty() && owner.sendEvents(events2, false, 2)) {
            EventCache.InstanceHolder.INSTANCE.clearPersisted(owner.context, 2);
        }
    }

    UploadWithExtrasTask(GeneralEventReporter owner) {
        this.owner = owner;
    }
}
