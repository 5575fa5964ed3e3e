package sg.bigo.apm.plugins.memoryleak;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.base.Mappable;
import sg.bigo.apm.base.MonitorEvent;

/**
 * An object still reachable after a GC that followed its Activity#onDestroy. Built from the class
 * name alone, or from the watched reference with its key, description and times.
 */
public final class LeakStat extends MonitorEvent implements Mappable {
    public final String className;
    public String key;
    public String description;
    public long createTime = -1;
    public long retainedSince = -1;

    public LeakStat(String className) {
        this.className = className;
    }

    public LeakStat(LeakedObjectRef ref) {
        this(ref.className);
        this.key = ref.key;
        this.description = ref.description;
        this.createTime = ref.createTime;
        this.retainedSince = ref.retainedSince;
    }

    @Override
    protected String getTitle() {
        return "MemoryLeak";
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("class_name", className);
        if (key != null) {
            map.put("key", key);
            map.put("description", description);
            map.put("create_time", String.valueOf(createTime));
            map.put("retained_since", String.valueOf(retainedSince));
        }
        return map;
    }
}
