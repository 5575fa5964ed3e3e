/*
 * Carries one device-location snapshot: place names, integer coordinates, the source and accuracy,
 * the Wi-Fi name, GPS and permission states, and a timestamp. It is Parcelable: writeToParcel and
 * the Parcel constructor walk the same 18 fields in the same order, and LocationInfoCreator calls
 * that constructor. getCityProvince and getPassTime derive display text and age from the fields.
 * generateSsidGpsSt fills in device state from a Context.
 */
package com.ralsavo.localtion;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavo.util.Utils;
import com.ralsavo.util.StringUtils;

import java.util.Locale;

import sg.bigo.common.text.StringBuilderCache;

public final class LocationInfo implements Parcelable {
  public static final Parcelable.Creator<LocationInfo> CREATOR = new LocationInfoCreator();
  public static final int GPS_ST_OFF = 0;
  public static final int GPS_ST_ON = 1;
  public static final int GPS_ST_UNKNOWN = -1;
  public static final int LOC_SRC_AMAP_BASE = 200;
  public static final int LOC_SRC_AMAP_MAX = 299;
  public static final int LOC_SRC_GOOGLE_BASE = 0;
  public static final int LOC_SRC_GOOGLE_MAX = 99;
  public double accuracy;
  public String address;
  public String adCode;
  public String city;
  public String country;
  /**
   * -1 means unknown, matching GPS_ST_UNKNOWN; gps_sw and loc_pms use the same default.
   */
  public int gps_st = -1;
  public int gps_sw = -1;
  public int latitude;
  public int loc_pms = -1;
  public int loc_src = 0;
  public int locationType;
  public int longitude;
  public String originJson;
  public String province;
  public String ssid = "";
  public long timestamp;
  public String zone;
  public String languageCode;

  public LocationInfo() {
    // Defaults to the creation time, so getPassTime measures from construction unless a later
    // assignment overwrites it.
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * The read order must match writeToParcel exactly; any mismatch shifts every later field into
   * the wrong slot.
   */
  LocationInfo(Parcel in) {
    this.country = in.readString();
    this.province = in.readString();
    this.city = in.readString();
    this.zone = in.readString();
    this.address = in.readString();
    this.latitude = in.readInt();
    this.longitude = in.readInt();
    this.adCode = in.readString();
    this.timestamp = in.readLong();
    this.locationType = in.readInt();
    this.languageCode = in.readString();
    this.originJson = in.readString();
    this.loc_src = in.readInt();
    this.accuracy = in.readDouble();
    this.ssid = in.readString();
    this.gps_st = in.readInt();
    this.gps_sw = in.readInt();
    this.loc_pms = in.readInt();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  public final String getCityProvince() {
    if (!StringUtils.isBlank(this.city) && !StringUtils.isBlank(this.province)) {
      // Place names are used only when both are non-blank; otherwise the coordinates are shown
      // instead.
      return String.format("%s, %s", this.city, this.province);
    }
    // coordinates are stored as micro-degrees
    double lat = (double) this.latitude;
    Double.isNaN(lat);
    double lon = (double) this.longitude;
    Double.isNaN(lon);
    // Example: latitude 31230416 and longitude 121473701 give "31.230416,121.473701"; Locale.US
    // keeps the decimal point as a dot.
    return String.format(Locale.US, "%.06f,%.06f", Double.valueOf(lat / 1000000.0d), Double.valueOf(lon / 1000000.0d));
  }

  public final long getPassTime() {
    long elapsed = System.currentTimeMillis() - this.timestamp;
    // A timestamp later than the current clock yields Integer.MAX_VALUE milliseconds instead of a
    // negative age.
    if (elapsed < 0) {
      return 2147483647L;
    }
    return elapsed;
  }

  @Override
  public final String toString() {
    // Country, zone, address and languageCode are left out of the text; the builder comes from a
    // shared cache.
    StringBuilder sb = StringBuilderCache.obtain().append(" province:").append(this.province).append(" city:").append(this.city).append(" adCode:").append(this.adCode).append(" latitude:").append(this.latitude).append(" longitude:").append(this.longitude).append(" locationType:").append(this.locationType).append(" timestamp:").append(this.timestamp).append(" originJson:").append(this.originJson).append(" loc_src:").append(this.loc_src).append(" accuracy:").append(this.accuracy).append(" ssid:").append(this.ssid).append(" gps_st:").append(this.gps_st).append(" gps_sw:").append(this.gps_sw).append(" loc_pms:");
    return sb.append(this.loc_pms).toString();
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.country);
    dest.writeString(this.province);
    dest.writeString(this.city);
    dest.writeString(this.zone);
    dest.writeString(this.address);
    dest.writeInt(this.latitude);
    dest.writeInt(this.longitude);
    dest.writeString(this.adCode);
    dest.writeLong(this.timestamp);
    dest.writeInt(this.locationType);
    dest.writeString(this.languageCode);
    dest.writeString(this.originJson);
    dest.writeInt(this.loc_src);
    dest.writeDouble(this.accuracy);
    dest.writeString(this.ssid);
    dest.writeInt(this.gps_st);
    dest.writeInt(this.gps_sw);
    dest.writeInt(this.loc_pms);
  }

  public final void generateSsidGpsSt(Context context) {
    // With a null context, all four fields keep their prior values.
    if (context != null) {
      this.ssid = Utils.getWifiSsid(context);
      this.gps_sw = Utils.getGpsStatus(context);
      this.loc_pms = Utils.getLocationPermissionState(context);
      // gps_st is 1 only when both the GPS switch and the permission state report 1, so an unknown
      // -1 in either gives 0.
      this.gps_st = this.gps_sw == 1 && this.loc_pms == 1 ? 1 : 0;
    }
  }
}
