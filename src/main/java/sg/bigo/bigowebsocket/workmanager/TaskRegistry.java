/*
 * Concurrent map from work id to pending Work. register replaces any entry with the same id, and
 * take and remove both detach it, returning null if it is absent.
 */
package sg.bigo.bigowebsocket.workmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRegistry {
    private Map<Integer, Work> tasks = new ConcurrentHashMap<>();

    public final void register(int i, Work work) {
        this.tasks.put(Integer.valueOf(i), work);
    }

    public final Work take(int i) {
        return this.tasks.remove(Integer.valueOf(i));
    }

    public final Work remove(int i) {
        return this.tasks.remove(Integer.valueOf(i));
    }
}
