/*
 * Static helpers for the AAB runtime: one background HandlerThread for delayed tasks, a Play
 * Services availability check, per-module SharedPreferences records of last report time and last
 * status, and reading fused module names from manifest meta-data. The prefix fields call
 * AabRuntime.getApplication during class initialization, so touching AabUtils before
 * AabRuntime.init fails with an ExceptionInInitializerError.
 */
package sg.bigo.mobile.android.aab.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.mobile.android.aab.AabRuntime;

public final class AabUtils {
    /**
     * Each module gets its own preferences file holding both keys. For package "a.b" and module
     * "cam" the file is "a.b_pref_install_report_for_cam" and the report key is
     * "a.b_key_install_report_for_cam".
     */
    private static String prefPrefix = AabRuntime.getApplication().getPackageName() + "_pref_install_report_for_";
    private static String reportKeyPrefix = AabRuntime.getApplication().getPackageName() + "_key_install_report_for_";
    private static String statusKeyPrefix = AabRuntime.getApplication().getPackageName() + "_key_last_status_for_";

    /**
     * Holder idiom: the thread is started on first use of postDelayed, cancel or getHandlerThread,
     * and JVM class initialization makes that start happen once.
     */
    private static final class ThreadHolder {
        private static HandlerThread thread = new HandlerThread("AAB Handler Thread");
        private static Handler handler;

        static {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static void postDelayed(Runnable task, long delay) {
        ThreadHolder.handler.postDelayed(task, delay);
    }

    /**
     * Removes every pending post of this exact Runnable instance, which is why callers keep and
     * reuse their task objects.
     */
    public static void cancel(Runnable task) {
        ThreadHolder.handler.removeCallbacks(task);
    }

    public static Thread getHandlerThread() {
        return ThreadHolder.thread;
    }

    /**
     * Returns -1 if the Play Services lookup throws.
     */
    public static int getPlayServicesStatus(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        } catch (Throwable ignore) {
            // ignore
        }
        return -1;
    }

    public static void saveInstallReport(Context context, String moduleName) {
        // The module name becomes part of a preferences file name, which getSharedPreferences
        // rejects if it contains a separator, so such names are skipped silently.
        if (moduleName.contains(File.separator)) {
            return;
        }
        String prefFile = prefPrefix + moduleName;
        String key = reportKeyPrefix + moduleName;
        // apply commits asynchronously, so a read right after may still see the old value in
        // another process.
        context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, System.currentTimeMillis())
                .apply();
    }

    public static void saveStatus(Context context, String moduleName, int status) {
        if (moduleName.contains(File.separator)) {
            return;
        }
        String prefFile = prefPrefix + moduleName;
        String key = statusKeyPrefix + moduleName;
        context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, status)
                .apply();
    }

    /**
     * Returns the last saved status of the module, or 0 if none was saved.
     */
    public static int getSavedStatus(Context context, String moduleName) {
        // A rejected name reads as 0, the same as a module with no saved status.
        if (moduleName.contains(File.separator)) {
            return 0;
        }
        String prefFile = prefPrefix + moduleName;
        String key = statusKeyPrefix + moduleName;
        return context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * True only if the saved report time falls on today's calendar day in the default time zone.
     * For example, a report at 23:50 checked at 00:10 the next day gives false, and no saved time
     * gives false.
     */
    public static boolean wasReportedToday(Context context, String moduleName) {
        long reportTime;
        if (moduleName.contains(File.separator)) {
            reportTime = 0L;
        } else {
            String prefFile = prefPrefix + moduleName;
            String key = reportKeyPrefix + moduleName;
            reportTime = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getLong(key, 0L);
        }
        if (reportTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reportTime);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            return calendar.get(Calendar.ERA) == today.get(Calendar.ERA)
                    && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
        return false;
    }

    public static Set<String> getFusedModules(Context context) {
        Set<String> modules = new HashSet<>();
        try {
            // GET_META_DATA is required, otherwise metaData is null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String mods = appInfo.metaData.getString("shadow.bundletool.com.android.dynamic.apk.fused.modules");
                if (!TextUtils.isEmpty(mods)) {
                    // A limit of -1 keeps trailing empty pieces, so "a,,b," yields a, "", b, "",
                    // and removing "" leaves {a, b}.
                    Collections.addAll(modules, mods.split(",", -1));
                    modules.remove("");
                } else {
                    AabLogger.debug("App has no fused modules.");
                }
            } else {
                AabLogger.debug("App has no applicationInfo or metaData");
            }
        } catch (Exception e) {
            // On any failure, such as the package not being found, the empty set is returned.
            AabLogger.error("App is not found in PackageManager", e);
        }
        return modules;
    }
}
