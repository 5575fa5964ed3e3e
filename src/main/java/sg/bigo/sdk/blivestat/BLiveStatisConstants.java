/*
 * Gathers shared constants for statistics reporting: report endpoints, OS codes, alarm, network,
 * priority, sender and boolean codes, and protobuf field type markers. Each group of int or String
 * values is paired with an Android IntDef or StringDef annotation, so lint can flag a parameter or
 * field given a value outside that group.
 */
package sg.bigo.sdk.blivestat;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BLiveStatisConstants {
    public static final int STATE_INVALID = -1;
    public static final int STATE_STARTED = 1;
    public static final int STATE_QUITED = 2;
    /**
     * Source retention keeps this annotation for lint checks only; it is dropped from compiled
     * classes.
     */
    @IntDef({STATE_INVALID, STATE_STARTED, STATE_QUITED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {}

    public static final String REPORT_URL_DEBUG = "http://203.0.113.10:9210/stats";
    public static final String REPORT_URL_LIVE_LIKE = "https://stats-l.example/stats";
    public static final String REPORT_URL_LIVE_LIKE_CN = "https://stats-lcn.example/stats";
    public static final String REPORT_URL_HELLO = "http://stats-h.example/stats";
    public static final String REPORT_URL_HELLO_DEBUG = "http://203.0.113.20:9210/stats";
    public static final String REPORT_URL_CUBE = "https://stats-c.example/stats";
    public static final String ANDROID_OS = "0";
    public static final String ANDROID_OS_SLIM = "4";
    public static final String ANDROID_OS_DESC = "Android";
    public static final String ANDROID_OS_SLIM_DESC = "Aslim";
    public static final String ALARM_TYPE_URI = "uri";
    public static final String ALARM_TYPE_HTTP = "http";
    /**
     * AlarmType declares no Retention, so it takes the Java default of CLASS, unlike the int
     * groups here.
     */
    @StringDef({ALARM_TYPE_URI, ALARM_TYPE_HTTP})
    public @interface AlarmType {}

    public static final int YY = 1;
    @IntDef({YY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataCreatorType {}

    // network type begin
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_UNKNOWN_TYPE = 5;
    /**
     * NET_UNAVAILABLE is -1 while connected types run 1 to 5, so a negative value separates no
     * network from an unrecognised one.
     */
    public static final int NET_UNAVAILABLE = -1;
    @IntDef({NET_UNKNOWN_TYPE,NET_WIFI, NET_2G, NET_3G, NET_4G, NET_UNAVAILABLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetType {}
    // network type end


    public static final int MIN_PRIORITY = 1;
    /**
     * Priorities span 1 to 10 with normal at 5; InfoPriority admits only these three values.
     */
    public static final int NORM_PRIORITY = 5;
    public static final int MAX_PRIORITY = 10;

    @IntDef({MIN_PRIORITY, NORM_PRIORITY, MAX_PRIORITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InfoPriority {}

    public static final int TCP = 2;
    public static final int HTTP = 1;
    @IntDef({TCP, HTTP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SenderType {}

    /**
     * TRUE and FALSE are the ints 1 and 0 so flags fit in int fields, and StatBool limits those
     * fields to the two values.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    @IntDef({TRUE, FALSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatBool{}

    public static final String KEY_PB_MESSAGE_TYPE = "__pb_message_type__";

    /**
     * The StringDef names constants declared below it, which Java accepts for static final fields
     * used in annotations.
     */
    @StringDef({PB_DATA_TYPE_STRING, PB_DATA_TYPE_BOOLEAN,
            PB_DATA_TYPE_INT32, PB_DATA_TYPE_INT64,
            PB_DATA_TYPE_DOUBLE, PB_DATA_TYPE_FLOAT})
    public @interface PbDataType {}
    public static final String PB_DATA_TYPE_STRING = "string";
    public static final String PB_DATA_TYPE_BOOLEAN = "bool";
    public static final String PB_DATA_TYPE_INT32 = "int32";
    public static final String PB_DATA_TYPE_INT64 = "int64";
    public static final String PB_DATA_TYPE_DOUBLE = "double";
    public static final String PB_DATA_TYPE_FLOAT = "float";

    @StringDef({PB_VALUE_TYPE_NORMAL, PB_VALUE_TYPE_REPEATED})
    public @interface PbValueType {}
    public static final String PB_VALUE_TYPE_NORMAL = "n";
    public static final String PB_VALUE_TYPE_REPEATED = "repeated";

    /**
     * Single '#' separator, a character that none of the type or value names above contain.
     */
    public static final String PB_DATA_SPLIT = "#";
}
