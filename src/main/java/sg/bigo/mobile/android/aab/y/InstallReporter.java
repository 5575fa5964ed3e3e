/*
 * Turns install outcomes of split modules into status strings and passes them, with a duration, to
 * one private report step that builds a map and logs it when the runtime has a reporter. Error
 * codes are mapped to fixed names. Installed or not-installed checks are throttled through per-key
 * reported-today flags and a saved status kept by AabUtils. A daily check reports each installed
 * module and the app itself under their own keys. Fused modules are cached in a static set on old
 * devices.
 */
package sg.bigo.mobile.android.aab.y;

import android.os.Build;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sg.bigo.mobile.android.aab.AabRuntime;
import sg.bigo.mobile.android.aab.utils.AabLogger;
import sg.bigo.mobile.android.aab.utils.AabUtils;
import sg.bigo.mobile.android.aab.z.ModuleInstaller;

@SuppressWarnings({"unused", "RedundantCast","UnnecessaryUnicodeEscape"})
public final class InstallReporter {

    // Modules fused into the base APK, loaded by reportDailyCheck on API 20 and below and reloaded
    // while null or empty.
    private static Set<String> preinstalledModules;

    /**
     * Put error code into status
     */
    public static void reportErrorCode(String moduleName, int code, long duration) {
        String status;
        switch (code) {
            case -100:
                status = "INTERNAL_ERROR";
                break;
            case SplitInstallErrorCode.SERVICE_DIED:
                status = "SERVICE_DIED";
                break;
            case SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED:
                status = "ACTIVE_SESSIONS_LIMIT_EXCEEDED";
                break;
            case SplitInstallErrorCode.MODULE_UNAVAILABLE:
                status = "MODULE_UNAVAILABLE";
                break;
            case SplitInstallErrorCode.INVALID_REQUEST:
                status = "INVALID_REQUEST";
                break;
            case SplitInstallErrorCode.SESSION_NOT_FOUND:
                status = "SESSION_NOT_FOUND";
                break;
            case SplitInstallErrorCode.NETWORK_ERROR:
                status = "NETWORK_ERROR";
                break;
            case SplitInstallErrorCode.SPLITCOMPAT_VERIFICATION_ERROR:
                status = "SPLITCOMPAT_VERIFICATION_ERROR";
                break;
            case SplitInstallErrorCode.SPLITCOMPAT_EMULATION_ERROR:
                status = "SPLITCOMPAT_EMULATION_ERROR";
                break;
            case SplitInstallErrorCode.SPLITCOMPAT_COPY_ERROR:
                status = "SPLITCOMPAT_COPY_ERROR";
                break;
            case SplitInstallErrorCode.API_NOT_AVAILABLE:
                status = "API_NOT_AVAILABLE";
                break;
            case SplitInstallErrorCode.ACCESS_DENIED:
                status = "ACCESS_DENIED";
                break;
            case SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                status = "INCOMPATIBLE_WITH_EXISTING_SESSION";
                break;
            case SplitInstallErrorCode.INSUFFICIENT_STORAGE:
                status = "INSUFFICIENT_STORAGE";
                break;
            // Any code without its own case falls through to the default status string.
            default:
                status = "DEFAUTL_ERROR";
                break;
        }
        InstallReporter.report(moduleName, status, duration);
    }

    /**
     * Reports whether the module is installed, at most once a day unless it turns installed.
     */
    public static synchronized void markInstalled(String moduleName, boolean preInstalled) {
        // With no reporter the per-day flags are left untouched, so a later call can still report.
        if (AabRuntime.getReporter() == null) {
            return;
        }
        // Reports when the module was not reported today, or when it is now installed but the
        // saved status says not installed; e.g. a morning notInstalled report saves -1, and a
        // preInstalled call later that day passes the second test and reports hasInstalled.
        if (!AabUtils.wasReportedToday(AabRuntime.getContext(), moduleName) ||
                preInstalled && AabUtils.getSavedStatus(AabRuntime.getContext(), moduleName) == -1) {
            AabUtils.saveInstallReport(AabRuntime.getContext(), moduleName);
            // Saving 1 after an installed report makes the second test fail for the rest of the
            // day, so hasInstalled goes out once per change.
            AabUtils.saveStatus(AabRuntime.getContext(), moduleName, preInstalled ? 1 : -1);
            report(moduleName, preInstalled ? "hasInstalled" : "notInstalled", 0L);
        }
    }

    /**
     * Put status into reporter
     */
    public static void reportStatus(final String moduleName, final String status) {
        report(moduleName, status, 0L);
    }

    public static void reportDailyCheck() {
        if (AabRuntime.getReporter() == null) {
            return;
        }
        Set<String> installedModules = null;
        // On API 20 and below the fused module list is used, falling back to the install manager
        // only when that list is empty.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (preinstalledModules == null || preinstalledModules.isEmpty()) {
                preinstalledModules = AabUtils.getFusedModules(AabRuntime.getApplication());
            }
            installedModules = preinstalledModules;
        }
        if (installedModules == null || installedModules.isEmpty()) {
            installedModules = ModuleInstaller.getInstance().getInstalledModules();
        }
        for (String name : installedModules) {
            if (!TextUtils.isEmpty(name)) {
                // The suffix gives the daily check its own per-day flag, separate from the one
                // markInstalled keeps under the bare name.
                String reportKey = name + "by_daily_check";
                if (!AabUtils.wasReportedToday(AabRuntime.getContext(), reportKey)) {
                    AabUtils.saveInstallReport(AabRuntime.getContext(), reportKey);
                    reportStatus(name, "installed_by_daily_check");
                }
            }
        }
        // App activity uses a fixed key and sends the package name in place of a module name.
        if (!AabUtils.wasReportedToday(AabRuntime.getContext(), "app_daily_active")) {
            AabUtils.saveInstallReport(AabRuntime.getContext(), "app_daily_active");
            reportStatus(AabRuntime.getApplication().getPackageName(), "app_daily_active");
        }
    }

    // Drops the event when no reporter is set or when the status or module name is empty;
    // otherwise logs a map of the name, the duration as text and the status.
    private static void report(final String moduleName, final String status, long cost) {
        if (AabRuntime.getReporter() != null) {
            if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(moduleName)) {
                Map<String, String> outs = new HashMap<>();
                // Language splits go under the language key; e.g. Language_fr is stored as
                // language, while any other name is stored as module.
                if (moduleName.startsWith("Language_")) {
                    outs.put("language", moduleName);
                } else {
                    outs.put("module", moduleName);
                }
                outs.put("duration", String.valueOf(cost));
                outs.put("status", status);
                AabLogger.info("report: " + outs.toString());
            }
        }
    }
}
