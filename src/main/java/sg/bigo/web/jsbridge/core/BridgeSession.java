/*
 * Holds a session's creation and last-update times, an insertion-ordered key set and a separate
 * key-to-number map. Adding a key gives it no value, and putting a value does not add its key to
 * the set.
 */
package sg.bigo.web.jsbridge.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class BridgeSession {
    /**
     * Stored as primitives, so the Long setters need non-null arguments; null throws
     * NullPointerException on unboxing.
     */
    private long lastUpdate = 0L;
    private long creationTime = 0L;

    private Set<String> keys = new LinkedHashSet<>();
    private Map<String, Long> valuesByKey = new HashMap<>();

    protected Map<String, String> settings = new HashMap<>();

    BridgeSession() {
    }

    public void setLastUpdate(final Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Long getLastUpdate() {
        return this.lastUpdate;
    }

    public void setCreationTime(final Long creationTime) {
        this.creationTime = creationTime;
    }

    public Long getCreationTime() {
        return this.creationTime;
    }

    /**
     * 返回最早添加的key，没有则返回null
     */
    public String getFirstKey() {
        String firstKey = null;

        // Only one iteration step runs. LinkedHashSet keeps insertion order, so this yields the
        // earliest added key, and re-adding a key does not move it.
        Iterator itr = keys.iterator();
        while (itr.hasNext()) {
            firstKey = (String) itr.next();
            break;
        }

        return firstKey;
    }

    /**
     * 添加key
     *
     * @param key
     */
    public void addKey(final String key) {
        keys.add(key);
    }

    public void putValue(final String key, final Long value) {
        valuesByKey.put(key, value);
    }

    public Long getValue(final String key) {
        return valuesByKey.get(key);
    }

}
