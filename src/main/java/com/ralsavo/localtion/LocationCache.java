/*
 * Keeps the last device location and a server-supplied country code in static fields. Both are
 * backed by a SharedPreferences instance from LocationPrefs, which is fetched the first time it is
 * needed. getDeviceLocation2 returns the in-memory copy or rebuilds one from the stored keys.
 * saveDeviceLocation2 broadcasts the new location, replaces the memory copy and writes every field
 * back under the same keys. The country-code getter and setter follow the same pattern of checking
 * memory before preferences.
 */
package com.ralsavo.localtion;

import sg.bigo.common.AppContext;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsavo.component.storage.sp.LocationPrefs;
import com.ralsavo.util.SLog;

import java.util.Locale;

import sg.bigo.common.BroadcastUtils;

public final class LocationCache {

  private static volatile LocationInfo cachedLocation;
  private static volatile String serverCountryCode;
  private static SharedPreferences.Editor editor;
  private static SharedPreferences prefs;

  public static LocationInfo getDeviceLocation2(Context context) {
    // A null context returns null even when a location is already cached.
    if (context == null) {
      return null;
    }


    // Reads the volatile field once, so the null check and the return see the same object.
    LocationInfo location = cachedLocation;
    if (location != null) {
      return location;
    }

    if (prefs == null) {
      prefs = LocationPrefs.INSTANCE.getPrefs().invoke();
    }

    // Without prefs this just rereads the cache, which may still be null.
    if (prefs == null) {
      location = cachedLocation;
    } else {
      // Missing keys fall back to null strings, zero coordinates and zero time, the English
      // language code, an empty JSON string and ssid, and -1 for the three GPS and permission
      // states.
      location = new LocationInfo();
      location.country = prefs.getString("country", (String) null);
      location.province = prefs.getString("province", (String) null);
      location.city = prefs.getString("city", (String) null);
      location.zone = prefs.getString("zone", (String) null);
      location.address = prefs.getString("address", (String) null);
      location.adCode = prefs.getString("ad_code", (String) null);
      location.latitude = prefs.getInt("latitude", 0);
      location.longitude = prefs.getInt("longitude", 0);
      location.locationType = prefs.getInt("location_type", 0);
      location.timestamp = prefs.getLong("location_time", 0L);
      location.languageCode = prefs.getString("location_lang", Locale.ENGLISH.toString());
      location.originJson = prefs.getString("origin_json", "");
      location.loc_src = prefs.getInt("loc_src", 0);
      location.accuracy = (double) prefs.getFloat("accuracy", 0.0F);
      location.ssid = prefs.getString("ssid", "");
      location.gps_st = prefs.getInt("gps_st", -1);
      location.gps_sw = prefs.getInt("gps_sw", -1);
      location.loc_pms = prefs.getInt("loc_pms", -1);
      cachedLocation = location;
      SLog.info("LocationUtils", "getDeviceLocation() ".concat(String.valueOf(location)));
    }

    return location;
  }

  public static void saveDeviceLocation2(Context context, LocationInfo location) {
    // The broadcast goes out before the null-context check, so listeners are notified even when
    // nothing is stored.
    Intent intent = new Intent("com.ralsavo.action.UPDATE_LOCATION");
    intent.putExtra("key_location_info", location);
    BroadcastUtils.sendBroadcast2(intent);
    SLog.info("LocationUtils", "saveDeviceLocation() ".concat(String.valueOf(location)));
    // The stored time is the save time rather than location.timestamp, so a later reload reports
    // when the location was saved.
    long now = System.currentTimeMillis();
    if (context == null) {
      return;
    }

    cachedLocation = location;
    // The editor is created once and reused for every later save.
    if (editor == null) {
      if (prefs == null) {
        prefs = LocationPrefs.INSTANCE.getPrefs().invoke();
      }
      editor = prefs.edit();
    }

    SharedPreferences.Editor ed = editor;
    if (ed != null) {
      ed.putString("country", location.country);
      ed.putString("province", location.province);
      ed.putString("city", location.city);
      ed.putString("zone", location.zone);
      ed.putString("address", location.address);
      ed.putInt("longitude", location.longitude);
      ed.putInt("latitude", location.latitude);
      // A null or empty adCode is stored as an empty string, so after such a save getAdCode
      // returns an empty string rather than null.
      if (!TextUtils.isEmpty(location.adCode)) {
        ed.putString("ad_code", location.adCode);
      } else {
        ed.putString("ad_code", "");
      }
      ed.putInt("location_type", location.locationType);
      ed.putLong("location_time", now);
      ed.putString("location_lang", location.languageCode);
      ed.putString("origin_json", location.originJson);
      ed.putInt("loc_src", location.loc_src);
      // Accuracy is narrowed to float for storage and widened back to double on load, so any
      // precision beyond float is lost.
      ed.putFloat("accuracy", (float) location.accuracy);
      ed.putString("ssid", location.ssid);
      ed.putInt("gps_st", location.gps_st);
      ed.putInt("gps_sw", location.gps_sw);
      ed.putInt("loc_pms", location.loc_pms);
      ed.apply();
    }
  }

  public static String getServerCountryCode() {
    if (prefs == null) {
      prefs = LocationPrefs.INSTANCE.getPrefs().invoke();
    }

    if (prefs != null) {
      // Preferences are read only while the memory copy is null; a missing key yields an empty
      // string, which is then cached.
      if (serverCountryCode == null) {
        String countryCode = prefs.getString("server_country_code", "");
        serverCountryCode = countryCode;
        SLog.info("LocationUtils", "getServerCountryCode: " + "Load country code from MSP =" + serverCountryCode);
      } else {
        SLog.traceDebug("LocationUtils", "getServerCountryCode: " + "Load country code from cache =" + serverCountryCode);
      }
    }

    return serverCountryCode;
  }


  public static void setServerCountryCode(String countryCode) {
    // The memory copy is updated even when prefs is unavailable, so later getter calls still see
    // it.
    serverCountryCode = countryCode;
    if (prefs == null) {
      prefs = LocationPrefs.INSTANCE.getPrefs().invoke();
    }

    SharedPreferences mPrefs = prefs;
    if (mPrefs != null) {
      mPrefs.edit().putString("server_country_code", serverCountryCode).apply();
      SLog.traceDebug("LocationUtils", "saveServerCountryCode: save country code " + serverCountryCode);
    }
  }

  /**
   * The country of the last known device location, or null when none is known.
   */
  public static String getCityCode() {
    LocationInfo location = getDeviceLocation2(AppContext.getContext());
    return location == null ? null : location.country;
  }

  public static String getAdCode() {
    if (prefs == null) {
      prefs = LocationPrefs.INSTANCE.getPrefs().invoke();
    }

    // Reads straight from preferences, bypassing the cached location, and returns null if the key
    // was never written.
    return prefs.getString("ad_code", null);
  }
}
