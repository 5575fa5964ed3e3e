/*
 * Forwards events to one registered Reporter and drops them while none is set. report asks the
 * reporter for its common params and merges them with the caller's params. On a duplicate key the
 * caller's value wins. The result goes to logEventWithParams.
 */
package com.example.flutter_libapm;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报
 */
public final class EventReporter {
    public interface Reporter {
        @Nullable
        Map<String, String> getCommonParams();

        void logEvent(String msg, String str);

        void logEventWithParams(String id,  @Nullable Map<String, String> params);
    }

    /**
     * Package-visible so the plugin can call logEvent directly. Each setListener call replaces the
     * previous reporter.
     */
    static Reporter listener;

    public static void setListener(Reporter listener) {
        EventReporter.listener = listener;
    }


    public static void report(String id, @Nullable Map<String, String> bymap) {
        Reporter listener = EventReporter.listener;
        if (listener == null) {
            return;
        }
        Map<String, String> commonParams = EventReporter.listener.getCommonParams();
        Map<String, String> params;
        // Example: common {a=1} with bymap {a=2, b=3} gives {a=2, b=3}. When bymap is null, the
        // common params are not sent either, and null is passed through.
        if (bymap != null) {
            Map<String, String> map = new HashMap<String, String>();
            if (commonParams != null) {
                map.putAll(commonParams);
            }
            map.putAll(bymap);
            params = map;
        } else {
            params = bymap;
        }
        EventReporter.listener.logEventWithParams(id, params);
    }
}
