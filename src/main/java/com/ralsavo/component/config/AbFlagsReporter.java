/*
 * Sends group names to BLiveStatisSDK as general event extra info. setAbFlags removes duplicate
 * names, stores them as JSON under abflags_v2 in a new single-entry map, and passes a copy cleaned
 * by sanitizeExtras to the SDK. Callers reach the one shared instance through getInstance, and
 * concurrent setAbFlags calls run one at a time because the method is synchronized.
 */
package com.ralsavo.component.config;

import android.text.TextUtils;

import com.ralsavo.util.SLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class AbFlagsReporter {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static AbFlagsReporter instance = new AbFlagsReporter();
    /**
     * Starts as an empty map; each setAbFlags call replaces it with a new map rather than merging
     * into it.
     */
    private Map<String, String> extraInfo;
    /**
     * Holds the same list reference passed to the latest setAbFlags call, not a copy of it.
     */
    private List<String> groupNames;

    public static AbFlagsReporter getInstance() {
        return instance;
    }

    private AbFlagsReporter() {
        this.extraInfo = new androidx.collection.ArrayMap<>();
    }

    /** Copies the map, replacing empty keys and values with "" and logging each one. */
    public static HashMap<String, String> sanitizeExtras(Map<String, String> extras) {
        HashMap<String, String> extrasSanitizedMap = new HashMap<>();
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            String value = extras.get(key);
            String mapKey = key;
            if (TextUtils.isEmpty(value)) {
                SLog.error("bigoSdkExtraInfo", "value is empty: key=" + key + ",value=" + value);
                value = "";
            }
            // Keys null and "" both become "", so only one of those entries survives; which one
            // depends on the input map's iteration order.
            if (TextUtils.isEmpty(mapKey)) {
                SLog.error("bigoSdkExtraInfo", "key is empty: key=" + mapKey + ",value=" + value);
                mapKey = "";
            }
            extrasSanitizedMap.put(mapKey, value);
        }
        return extrasSanitizedMap;
    }

    public final synchronized void setAbFlags(List<String> groups) {
        this.groupNames = groups;
        HashMap<String, String> extra = new HashMap<>();
        // Duplicates and order are dropped, so ["b","a","b"] yields two names in unspecified
        // order.
        Set<String> groupSet = new HashSet<>(groups);
        Map<String, Set<String>> map = new HashMap<>();
        map.put("group_name", groupSet);
        extra.put("abflags_v2", new JSONObject(map).toString());
        this.extraInfo = extra;
        HashMap<String, String> sanitizedExtraInfo = sanitizeExtras(this.extraInfo);
        BLiveStatisSDK.instance().setGeneralEventExtraInfo(sanitizedExtraInfo, true);
    }
}
