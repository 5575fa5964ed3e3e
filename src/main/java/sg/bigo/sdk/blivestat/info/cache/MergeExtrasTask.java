/*
 * Replaces or merges the reporter's shared extras map. Any cached events are sent before the
 * change takes effect, and the optional callback runs last.
 */
package sg.bigo.sdk.blivestat.info.cache;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.ICommonCallback;

final class MergeExtrasTask implements Runnable {
    final GeneralEventReporter owner;
    final boolean merge;
    final Map extras;
    final ICommonCallback callback;

    @Override
    public final void run() {
        //额外参数变化前，先发出缓存中的数据
        if ((merge || owner.extras != null && !owner.extras.equals(extras))
                && !EventCache.InstanceHolder.INSTANCE.isAllEmpty()) {
            owner.sendAllTypes();
        }

        //注意了，这里非merge指的是覆盖
        if (!merge) {
            // The incoming map is copied so later changes by the caller do not touch owner.extras;
            // null becomes an empty map.
            owner.extras = extras != null ? new HashMap(extras) : new HashMap();
        } else {
            // For duplicate keys the incoming value wins because it is put last: {a=1, b=2} merged
            // with {b=3} gives {a=1, b=3}.
            Map newExtras = new HashMap<>();
            if (owner.extras != null) {
                newExtras.putAll(owner.extras);
            }
            if (extras != null) {
                newExtras.putAll(extras);
            }
            owner.extras = newExtras;
        }
        //回调
        if (callback != null) callback.onCallback();
    }

    MergeExtrasTask(GeneralEventReporter owner, boolean merge, Map extras, ICommonCallback callback) {
        this.owner = owner;
        this.merge = merge;
        this.extras = extras;
        this.callback = callback;
    }
}
