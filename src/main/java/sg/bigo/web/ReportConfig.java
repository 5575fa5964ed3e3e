/*
 * Holds the common report fields and flattens them into a map under the report's parameter names,
 * for example userAgent under "ua". toMap sends each field through putIfNotEmpty, so null fields
 * are left out of the map. getProvider hands back the attached ReportProvider unchanged.
 */
package sg.bigo.web;

import android.text.TextUtils;

import java.util.HashMap;

public final class ReportConfig {

    public interface ReportProvider {
         String getAppName();
         String getUserAgent();
    }

    ReportProvider provider;

    String appName;
    String os;
    String userAgent;
    String version;
    String countryCode;
    String mcc;
    String mnc;
    String mobile;
    String position;

    public final HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();

        putIfNotEmpty(map,"app_name",appName);
        putIfNotEmpty(map,"os",os);
        putIfNotEmpty(map,"ua",userAgent);
        putIfNotEmpty(map,"version",version);
        putIfNotEmpty(map,"countrycode",countryCode);
        putIfNotEmpty(map,"mcc",mcc);
        putIfNotEmpty(map,"mnc",mnc);
        putIfNotEmpty(map,"mobile",mobile);
        putIfNotEmpty(map,"position",position);
        return map;
    }

    public final ReportProvider getProvider() {
        return provider;
    }

    /**
     * Skips the entry when the value is null or the key is null or empty; an empty value string is
     * still stored.
     */
    public static void putIfNotEmpty(HashMap<String,String> map ,String key,String value){
        if (value == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        map.put(key,value);
    }
}
