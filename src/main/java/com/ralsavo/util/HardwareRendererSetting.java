/*
 * Keeps a per-process flag saying whether the hardware renderer is enabled for the current ROM
 * brand. The flag is stored in the "device_setting" preferences under key "hrc2" as a JSON object
 * that maps a brand name to "true" or "false". scheduleDeviceCheck can trigger the load on a
 * background task after 2000 ms. isHardwareRendererEnabled loads the flag once and caches it in
 * rendererChecked. saveHardwareRendererEnabled writes the stored value but leaves the cached flag
 * in this process untouched.
 */
package com.ralsavo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sg.bigo.common.RomUtils;
import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.Logger;

public final class HardwareRendererSetting {
    /**
     * null means not loaded yet; once set, it is never reset to null.
     */
    private static AtomicBoolean rendererChecked = null;

    /**
     * Schedules the load only if nothing is cached at call time; the task itself runs the
     * synchronized load.
     */
    public static void scheduleDeviceCheck() {
        if (rendererChecked == null) {
            TaskSource.getInstance().schedule(TaskType.BACKGROUND, 2000L, new HardwareRendererInitTask());
        }
    }

    /**
     * Defaults to false. Only the first key in the stored object is examined. If it equals
     * getRomBrand(), its string value goes through Boolean.parseBoolean, so "TRUE" is true and any
     * other text is false. A non-string value or bad JSON is logged and leaves the flag false.
     */
    public static synchronized boolean isHardwareRendererEnabled(Context context) {
        if (rendererChecked == null) {
            rendererChecked = new AtomicBoolean(false);
            SharedPreferences sharedPreferences = context.getSharedPreferences("device_setting", Context.MODE_PRIVATE);
            try {
                JSONObject json = new JSONObject(sharedPreferences.getString("hrc2", new JSONObject().toString()));
                Iterator<String> keys = json.keys();
                if (keys.hasNext()) {
                    String key = keys.next();
                    String value = (String) json.get(key);
                    if (key.equals(getRomBrand())) {
                        rendererChecked = new AtomicBoolean(Boolean.parseBoolean(value));
                    }
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("DeviceSetting", "load hardware renderer crashed", e);
            }
        }
        return rendererChecked.get();
    }

    /**
     * Replaces the whole stored object with one entry: the current brand mapped to "true".
     */
    public static void saveHardwareRendererEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_setting", Context.MODE_PRIVATE);
        try {
            HashMap hashMap = new HashMap();
            hashMap.put(getRomBrand(), Boolean.toString(true));
            sharedPreferences.edit().putString("hrc2", new JSONObject(hashMap).toString()).apply();
        } catch (Exception e) {
            Logger.errorWithThrowable("DeviceSetting", "save hardware renderer crashed", e);
        }
    }

    /**
     * The first matching check wins, in the order listed. No match gives the empty string, which
     * is still used as a key.
     */
    private static String getRomBrand() {
        if (RomUtils.isFlyme()) {
            return "Flyme";
        }
        if (RomUtils.isFlyme4()) {
            return "Flyme4";
        }
        if (RomUtils.isMeizu()) {
            return "Meizu";
        }
        if (RomUtils.isMiuiV6()) {
            return "MIUIv6";
        }
        if (RomUtils.isMiuiV9()) {
            return "MIUIv9";
        }
        if (RomUtils.isMiui()) {
            return "MIUI";
        }
        if (RomUtils.isOppo()) {
            return "OPPO";
        }
        if (RomUtils.isVivo()) {
            return "Vivo";
        }
        if (RomUtils.isSamsung()) {
            return "Samsung";
        }
        return "";
    }
}
