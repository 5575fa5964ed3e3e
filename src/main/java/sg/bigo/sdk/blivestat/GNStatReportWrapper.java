/*
 * A string map that collects event fields through chained put calls and then hands itself to the
 * SDK singleton as the payload, deferred or immediate. Overloads fill in the defaults: priority 1
 * and not high priority. An empty event id or an empty map is never sent.
 */
package sg.bigo.sdk.blivestat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GNStatReportWrapper extends HashMap<String, String> implements IStatReport {
    @Override
    public IStatReport putData(String key, String value) {
        // An entry with an empty key or a null value is ignored; an empty-string value is kept.
        if (!TextUtils.isEmpty(key) && value != null) {
            put(key, value);
        }
        return this;
    }

    @Override
    public IStatReport putData(String category, String tagLeft, String tagRight, String event) {
        // Builds a composite key; e.g. ("a", "b", "c", "x") stores key "a#b#c" with value "x", and
        // a null part becomes "null" through concatenation.
        return putData(category + "#" + tagLeft + '#' + tagRight, event);
    }

    @Override
    public IStatReport putMap(Map<String, String> extMap) {
        if (extMap != null) {
            // putAll bypasses the key and value checks that putData applies.
            putAll(extMap);
        }
        return this;
    }

    @Override
    public IStatReport putMessageName(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The message name is stored under a reserved key beside the ordinary fields.
            put("__pb_message_type__", value);
        }
        return this;
    }

    @Override
    public void reportDefer(String eventId) {
        reportDefer(eventId, false, 1);
    }

    @Override
    public void reportDefer(String eventId, int priority) {
        reportDefer(eventId, false, priority);
    }

    @Override
    public void reportDefer(String eventId, boolean highPriority) {
        reportDefer(eventId, highPriority, 1);
    }

    @Override
    public void reportDefer(String eventId, boolean highPriority, int priority) {
        // Nothing is sent for an empty or null id, or when no field was put.
        if(TextUtils.isEmpty(eventId) || size() <= 0){
            return;
        }
        BLiveStatisSDK.instance().reportGeneralEventDefer(eventId, this, highPriority, priority);
    }

    @Override
    public void reportImmediately(String eventId) {
        reportImmediately(eventId, 1);
    }

    @Override
    public void reportImmediately(String eventId, int priority) {
        if(TextUtils.isEmpty(eventId) || size() <= 0){
            return;
        }
        BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, this, priority);
    }
}
