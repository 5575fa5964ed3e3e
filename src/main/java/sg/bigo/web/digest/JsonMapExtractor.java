package sg.bigo.web.digest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Flattens a report payload into string pairs: each top-level key with its value's string form.
 */
public final class JsonMapExtractor {

    public static Map<String, String> extract(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
