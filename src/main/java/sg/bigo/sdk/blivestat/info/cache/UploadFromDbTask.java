package sg.bigo.sdk.blivestat.info.cache;

import java.util.List;

import sg.bigo.sdk.blivestat.info.CommonEvent;

final class UploadFromDbTask implements Runnable {
    final GeneralEventReporter owner;

    @Override
    public final void run() {
        // Types 1 and 2 are handled separately. A type's cache is persisted and cleared only when
        // logTrigger succeeds, so a failed upload leaves it for a later run.
        List<CommonEvent> list = EventCache.InstanceHolder.INSTANCE.restoreCached(owner.context, 1);
        if (list != null && !list.isEmpty()) {
            if (owner.sendEvents(list, false, 1)) {
                EventCache.InstanceHolder.INSTANCE.persistAndClear(owner.context, 1);
            }
        }
        List<CommonEvent> list2 = EventCache.InstanceHolder.INSTANCE.restoreCached(owner.context, 2);
        if (list2 != null && !list2.isEmpty()) {
            if (owner.sendEvents(list2, false, 2)) {
                EventCache.InstanceHolder.INSTANCE.persistAndClear(owner.context, 2);
            }
        }
    }

    UploadFromDbTask(GeneralEventReporter owner) {
        this.owner = owner;
    }
}
