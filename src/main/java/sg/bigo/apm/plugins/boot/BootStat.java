/*
 * Holds one boot's measurements and trails and turns them into a flat string map for reporting.
 * Trackers fill t0 (target matched), t1 (first pre-draw) and t2 (last draw or background) with
 * elapsedRealtime values, and append looper messages and page entries. end() then rebases the
 * times against a start point, fills the install flags from persisted app state and freezes the
 * trails into strings. createFailStat builds a failure map without any BootStat. Static volatile
 * flags hold the cold-boot and completion state shared by all trackers.
 */
package sg.bigo.apm.plugins.boot;

import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.apm.base.Mappable;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.core.AppUtils;
import sg.bigo.apm.core.StackTraces;
import sg.bigo.common.AppInfo;

/**
 * 一次拉起过程的统计信息
 */
public class BootStat extends MonitorEvent implements Mappable {

    /**
     * Same key as the literal used in end and createFailStat, which read the persisted flag and
     * then clear it.
     */
    public static final String IS_FIRST_START = "is_first_start";

    // 限制最大长度为1M
    private static final int STAT_MAX_LEN = 1024 * 1024;

    public long processStart;
    public long t0;
    public long t1;
    public long t2;
    public int endType;
    public String message;
    public String endPoint;
    public boolean isColdBoot = false;
    public boolean isFirstBoot = true;
    public boolean isOverlayInstall = false;
    public boolean isNewInstall = false;
    public String layout = "";
    public StringBuilder messageStat = new StringBuilder(512);
    public StringBuilder activityStat = new StringBuilder(64);
    public String activities;
    public String firstActivity;
    public long appStartTime;
    private long pageStartTime = 0L;

    /**
     * {@code true}表示是冷启动
     * {@code false}表示是热启动
     */
    public static volatile boolean sIsColdBoot = true;

    public static volatile boolean sBootCompleted = false;

    public static boolean isLaunchedFromActivity;

    public static final int END_TYPE_NORMAL = 1;
    public static final int END_TYPE_TIMEOUT = 0x02;
    public static final int END_TYPE_JAVA_CRASH = 0x03;
    public static final int END_TYPE_NATIVE_CRASH = 0x04;
    public static final int END_TYPE_ANR = 0x05;
    public static final int END_TYPE_KILL = 0x06;
    public static final int END_TYPE_SERVICE_BIND_FAILED = 0x07;
    public static final int END_TYPE_ENTER_BACKGROUND = 0x08;

    public void appendMessage(String msg) {
        this.messageStat.append(msg).append(";");
        // Once the buffer passes 1,048,576 characters, the oldest 524,288 are dropped. For
        // example, a length of 1,048,600 becomes 524,312, which keeps the newest entries.
        if (this.messageStat.length() > STAT_MAX_LEN) {
            this.messageStat.delete(0, 512 * 1024);
        }
    }

    public void appendPage(String page, String way) {
        // The first entry sets the reference time, so it has offset 0 and later entries record
        // milliseconds since then. For example: MainActivity,0,c;MainActivity,35,s;
        if (this.pageStartTime == 0) {
            this.pageStartTime = SystemClock.elapsedRealtime();
        }
        this.activityStat.append(page).append(",").append(SystemClock.elapsedRealtime() - pageStartTime).append(",").append(way).append(";");
        if (this.activityStat.length() > STAT_MAX_LEN) {
            this.activityStat.delete(0, 512 * 1024);
        }
    }

    public void end() {
        long startTime;
        // A cold boot measures from appStartTime; otherwise times are measured from t0, so t0
        // becomes 0. Example (cold): appStartTime 1000, t0 1500, t1 1600 and t2 1800 give 500, 600
        // and 800, with processStart 1000. A time that was never set stays 0 and turns negative.
        if (BootStat.sIsColdBoot) {
            startTime = this.appStartTime;
        } else {
            startTime = this.t0;
        }

        this.processStart = startTime;
        this.t0 -= startTime;
        this.t1 -= startTime;
        this.t2 -= startTime;
        this.isColdBoot = sIsColdBoot;
        // The flag is cleared once it is read as true, so later calls read it as false.
        this.isFirstBoot = AppUtils.getBooleanFlag("is_first_start");
        if (this.isFirstBoot) {
            AppUtils.setBooleanFlag("is_first_start", false);
        }

        int versionCode = AppInfo.getVersionCode();
        this.isNewInstall = AppInfo.isFirstInstall(AppUtils.getContext()) && this.isFirstBoot;
        // 非新安装，且没有记录过版本号或版本号升高时视为覆盖安装
        this.isOverlayInstall = !this.isNewInstall
                && (!AppUtils.hasVersionCode() || versionCode > AppUtils.getVersionCode());
        // Stores the current version so the next check compares against it.
        AppUtils.setVersionCode(versionCode);
        // The trails are frozen into strings and the builders are emptied for reuse.
        this.message = this.messageStat.toString();
        this.messageStat.setLength(0);
        this.activities = this.activityStat.toString();
        this.activityStat.setLength(0);
    }

    /**
     * Uses the same first-start and version logic as end() and also consumes the flag and stores
     * the version. If both run for one boot, the second sees isFirstBoot false.
     */
    public static Map<String, String> createFailStat(int endType) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("status", "fail");
        map.put("boot_end_type", String.valueOf(endType));
        boolean isFirstBoot = AppUtils.getBooleanFlag("is_first_start");
        if (isFirstBoot) {
            AppUtils.setBooleanFlag("is_first_start", false);
        }

        int versionCode = AppInfo.getVersionCode();
        boolean isNewInstall = AppInfo.isFirstInstall(AppUtils.getContext()) && isFirstBoot;
        boolean isOverlayInstall = !isNewInstall
                && (!AppUtils.hasVersionCode() || versionCode > AppUtils.getVersionCode());
        AppUtils.setVersionCode(versionCode);
        map.put("boot_is_new_install", Boolean.toString(isNewInstall));
        map.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        map.put("boot_is_first", Boolean.toString(isFirstBoot));
        map.put("boot_cold_boot", Boolean.toString(sIsColdBoot));
        return map;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("boot_process_start", Long.toString(this.processStart));
        map.put("boot_t0", Long.toString(this.t0));
        map.put("boot_t1", Long.toString(this.t1));
        map.put("boot_t2", Long.toString(this.t2));
        map.put("boot_endpoint", this.endPoint);
        map.put("boot_cold_boot", Boolean.toString(this.isColdBoot));
        map.put("boot_is_first", Boolean.toString(this.isFirstBoot));
        map.put("boot_is_new_install", Boolean.toString(this.isNewInstall));
        map.put("boot_is_overlay_install", Boolean.toString(this.isOverlayInstall));
        map.put("boot_end_type", String.valueOf(this.endType));
        map.put("message", this.message);
        map.put("pages", this.activities);
        // End types 2 (timeout) and 8 (enter background) are reported as failures. For these, the
        // main thread's state and stack are captured when the map is built, not when the failure
        // happened.
        if (this.endType != 2 && this.endType != 8) {
            map.put("status", "suc");
        } else {
            map.put("status", "fail");
            Thread mainThread = Looper.getMainLooper().getThread();
            map.put("thread_state", mainThread.getState().name());
            StackTraceElement[] stackTrace = mainThread.getStackTrace();
            map.put("block_stack", StackTraces.formatStackTrace(stackTrace));
            map.put("block_tag", StackTraces.keyOf(stackTrace));
            map.put("is_bg", String.valueOf(this.firstActivity == null));
        }

        return map;
    }

    @Override
    protected String getTitle() {
        return "Boot";
    }

}
