/*
 * Wraps JSONObject.put so that a JSONException, such as one raised for a null key, is logged and
 * swallowed. The object is then left without that key instead of failing the caller.
 */
package sg.bigo.web.jsbridge.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static void put(JSONObject json, String key, boolean value) {
        try {
            json.put(key , value);
        } catch (JSONException e) {
            Log.e("JSONUtils", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    /**
     * Under JSONObject.put, a null value removes the key instead of storing JSON null.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key , value);
        } catch (JSONException e) {
            Log.e("JSONUtils", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }
}
