/*
 * Persists per-host ping failure records in the "ping_status" shared preferences and answers port
 * and host lookups for PingTask. Each host's stored value is a JSON object keyed by network tag,
 * and each of its values is itself a JSON string of a PingRecord, so reading parses twice.
 * savePingFailed merges the current network's new record into that map, drops entries older than
 * three days and writes the result back. getPingRecord reads only the current network's entry, and
 * the host set and port map are filled once when the class loads.
 */
package sg.bigo.framework.service.http.client;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.PrefsUtils;
import sg.bigo.log.LogFacade;

public final class PingStatusStore {

    /**
     * An empty set from HttpClientManager.createHostSet; nothing in this class adds to it.
     */
    private static final HashSet<String> defaultHosts = HttpClientManager.createHostSet();
    /**
     * Read from HttpClientManager's static config when this class first loads, so it reflects that
     * config only if the manager constructor ran first; a later manager's config is not picked up.
     */
    private static final HashMap<String, Integer> portMap = HttpClientManager.createPortMap();

    /**
     * Looks up the port under scheme + "://" + host and returns -1 when it is absent, which
     * PingTask treats as out of range and replaces with the default port.
     */
    public static int getPort(String scheme, String host) {
        int port;
        String key = scheme + "://" + host;
        Integer integer = portMap.get(key);
        if (integer == null) {
            port = -1;
        } else {
            port = integer;
        }
        LogFacade.debug("HttpLog", "getPort, " + key + ", port=" + port);
        return port;
    }

    /**
     * Wi-Fi (network class 1) yields "wifi(" + SSID + ")", with a null SSID becoming "wifi(null)".
     * Every other class yields an empty string, which the callers below treat as having no record.
     */
    private static String currentNetworkTag() {
        StringBuffer sb = new StringBuffer();
        switch (NetworkUtils.getNetworkClass()) {
            case 1:
                String ssid = NetworkUtils.getWifiSsid();
                sb.append("wifi(");
                sb.append(ssid);
                sb.append(")");
                break;
            case 2:
            case 3:
            default:
        }
        return sb.toString();
    }

    /**
     * Returns null for an empty host, an empty tag (not on Wi-Fi), no stored value, or an
     * unparsable entry.
     */
    public static PingRecord getPingRecord(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        SharedPreferences preferences = PrefsUtils.getSharedPreferences2("ping_status");
        String hostRecords = preferences.getString(host, "");
        String tag = currentNetworkTag();
        return parseRecord(hostRecords, tag);
    }

    /**
     * Returns a fresh copy, so PingTask can remove from it without touching the shared set.
     */
    public static List<String> getHostList() {
        return new ArrayList<>(defaultHosts);
    }

    /**
     * The new record's scheme is always empty and failTimes is the value passed in; it replaces
     * any earlier record for this network rather than adding to it.
     */
    public static void savePingFailed(String host, int failTimes) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        SharedPreferences preferences = PrefsUtils.getSharedPreferences2("ping_status");
        String hostRecords = preferences.getString(host, "");
        // A missing or malformed stored value starts a fresh map, so one bad entry discards every
        // network's record for this host.
        HashMap<String, PingRecord> recordMap = parseRecords(hostRecords);
        if (recordMap == null) {
            recordMap = new HashMap<>();
        }

        long currentTime = System.currentTimeMillis();
        String tag = currentNetworkTag();
        // Off Wi-Fi the tag is empty, and the filter below drops empty keys, so the new record is
        // not kept.
        recordMap.put(tag, new PingRecord("", failTimes, currentTime));
        HashMap<String, PingRecord> keepRecords = new HashMap<>();
        for (Map.Entry<String, PingRecord> entry : recordMap.entrySet()) {
            String key = entry.getKey();
            PingRecord value = entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                // Keeps entries whose time lies within 259 200 000 ms (three days) of now in
                // either direction, and the int product fits without overflow. For example, a
                // record written four days ago is dropped, while one just put under a non-empty
                // tag is kept.
                boolean keepRecord = Math.abs(currentTime - value.time) <= 3 * 24 * 60 * 60 * 1000;
                if (keepRecord) {
                    keepRecords.put(key, value);
                }
            }
        }
        String json = toJson(keepRecords);
        // apply writes asynchronously; an empty map is stored as an empty string, which later
        // reads treat as having no records.
        preferences.edit().putString(host, json).apply();
        LogFacade.debug("HttpLog", "savePingFailed, host=" + host + ", network=" + tag);
    }

    /**
     * optString gives "" for a missing tag, and parsing "" throws JSONException, so a host with no
     * record for this network returns null.
     */
    private static PingRecord parseRecord(String hostRecords, String tag) {
        if (TextUtils.isEmpty(hostRecords) || TextUtils.isEmpty(tag)) {
            return null;
        }
        PingRecord record = new PingRecord();
        try {
            JSONObject objectRecords = new JSONObject(hostRecords);
            String objectRecord = objectRecords.optString(tag);
            JSONObject object = new JSONObject(objectRecord);
            if (record.loadFromJson(object)) {
                return record;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * Returns null on empty input or if any entry is not valid JSON; entries that fail
     * loadFromJson are skipped rather than failing the whole map.
     */
    private static HashMap<String, PingRecord> parseRecords(String hostRecords) {
        if (TextUtils.isEmpty(hostRecords)) {
            return null;
        }
        HashMap<String, PingRecord> recordMap = new HashMap<>();
        try {
            JSONObject objectRecords = new JSONObject(hostRecords);
            Iterator<String> iterator = objectRecords.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String record = objectRecords.optString(key);
                JSONObject object = new JSONObject(record);
                PingRecord item = new PingRecord();
                if (item.loadFromJson(object)) {
                    recordMap.put(key, item);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return recordMap;
    }

    /**
     * Each value is stored as a JSON string rather than a nested object, e.g.
     * {"wifi(x)":"{\"scheme\":\"\",\"failTimes\":2,\"time\":\"5000\"}"}; a put that throws leaves
     * that key out.
     */
    private static String toJson(HashMap<String, PingRecord> recordMap) {
        if (recordMap.isEmpty()) {
            return "";
        }
        JSONObject objectRecords = new JSONObject();
        for (Map.Entry<String, PingRecord> entry : recordMap.entrySet()) {
            String key = entry.getKey();
            PingRecord value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                String valueStr = value.toJsonString();
                try {
                    objectRecords.putOpt(key, valueStr);
                } catch (JSONException e) {
                }
            }
        }
        String json = objectRecords.toString();
        LogFacade.debug("HttpLog", "toJson json=" + json);
        return json;
    }

    /**
     * Mutable holder for one network's ping result; time is the millisecond clock reading taken
     * when it was saved.
     */
    public static final class PingRecord {
        public String scheme;
        public int failTimes;
        public long time;

        public PingRecord() {
        }

        public PingRecord(String scheme, int failTimes, long time) {
            this.scheme = scheme;
            this.failTimes = failTimes;
            this.time = time;
        }

        /**
         * Returns false, leaving the fields partly set, when time is missing or not a number:
         * optString gives "", Long.valueOf throws NumberFormatException, and the exception is
         * caught below. A missing failTimes reads as 0.
         */
        private boolean loadFromJson(JSONObject record) {
            if (record == null) {
                return false;
            }
            try {
                this.scheme = record.optString("scheme");
                this.failTimes = record.optInt("failTimes");
                this.time = Long.valueOf(record.optString("time"));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * time is written as a string to match loadFromJson, which parses it back with
         * Long.valueOf; the result is an empty string if building the object fails.
         */
        public final String toJsonString() {
            String json = "";
            try {
                JSONObject object = new JSONObject();
                object.putOpt("scheme", scheme);
                object.putOpt("failTimes", failTimes);
                object.putOpt("time", String.valueOf(time));
                json = object.toString();
            } catch (JSONException e) {
            }
            return json;
        }

    }
}
