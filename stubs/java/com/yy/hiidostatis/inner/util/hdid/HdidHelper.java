package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for HdidHelper of the hiido stats SDK (served by no registry here): the device id of that SDK,
 * made once on this device and kept in its own preferences file.
 */
public final class HdidHelper {
    private static final String PREFS = "hiido_hdid";
    private static final String KEY = "hdid";

    private HdidHelper() {
    }

    public static synchronized String getHdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String hdid = sp.getString(KEY, null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, hdid).apply();
        }
        return hdid;
    }
}
