package sg.bigo.crashreporter.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A HashMap that counts its put calls, so a report shows how far its filling got.
 */
public class StepHashMap<K, V> extends HashMap<K, V> {
    private int steps;

    public StepHashMap() {
    }

    public StepHashMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    @Override
    public V put(K key, V value) {
        steps++;
        return super.put(key, value);
    }

    public int getSteps() {
        return steps;
    }
}
