/*
 * Turns a native crash delivered by xCrash into a NativeCrashInfo and reports it. onCrash keeps
 * only the whitelisted tombstone fields, copies the tombstone in debug mode, and deletes it. It
 * then derives library, tag and thread fields with TraceParser and merges in the listener's info.
 * Anything thrown after the info object exists is attached to it as an error message, and the
 * report is still sent.
 */
package sg.bigo.framework.crash;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.FileUtils;
import sg.bigo.common.PrefsUtils;
import sg.bigo.crashreporter.CrashReportHelper;
import sg.bigo.crashreporter.base.ActivityState;
import sg.bigo.crashreporter.info.NativeCrashInfo;
import sg.bigo.crashreporter.upload.CrashConfig;
import sg.bigo.crashreporter.upload.CrashConfig2.ReportCallback;
import sg.bigo.framework.anr.AnrManager;
import sg.bigo.framework.anr.StackTraceParser;
import sg.bigo.log.Logger;
import sg.bigo.web.digest.Md5Utils;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.TombstoneManager;

final class CrashLogCallback implements ICrashCallback {
    /**
     * May be null; then onLog and createInfo are skipped and extraInfo is never assigned.
     */
    private final ReportCallback listener;

    CrashLogCallback(ReportCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onCrash(String logPath, String emergency) throws Exception {
        Logger.info(NativeCrashHandler.TAG, "log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency != null ? emergency : "(null)"));
        // With custom handling off, only the tombstone is deleted (non-empty path) and nothing is
        // reported.
        if (!CrashConfig.customCrashHandling) {
            if (!TextUtils.isEmpty(logPath)) {
                TombstoneManager.deleteTombstone(logPath);
            }
            return;
        }
        NativeCrashInfo crashInfo = new NativeCrashInfo();
        try {
            long now = new Date().getTime();
            // The stored crash time only moves forward; a stored value later than now is left
            // unchanged.
            if (PrefsUtils.getSharedPreferences2("jni_crash_sdk").getLong("last_jni_crash_time", 0L) <= now) {
                PrefsUtils.getSharedPreferences2("jni_crash_sdk").edit().putLong("last_jni_crash_time", now).apply();
            }
            Map<String, String> infoMap = new HashMap<>();
            try {
                // Only keys in tombstoneKeys are kept, and "stack" is stored through
                // StackTraceParser.gzipBase64. If an IOException escapes, the map keeps only the
                // entries already added, and later lookups of absent keys return an empty string.
                for (Map.Entry<String, String> entry : TombstoneParser.parse(logPath, emergency).entrySet()) {
                    if (NativeCrashHandler.contains(entry.getKey(), NativeCrashHandler.tombstoneKeys)) {
                        if ("stack".equals(entry.getKey())) {
                            infoMap.put(entry.getKey(), StackTraceParser.gzipBase64(entry.getValue()));
                        } else {
                            infoMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } catch (IOException e) {
                Logger.error(NativeCrashHandler.TAG, e.getMessage());
            }
            // The copy runs only in debug mode, with a non-empty path and storage "mounted".
            // Any failure is logged without stopping the report.
            if (CrashConfig.isDebugMode() && !TextUtils.isEmpty(logPath)) {
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), ActivityState.getApplication().getPackageName() + "/debug/");
                    if (!dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    File src = new File(logPath);
                    File dst = new File(dir, logPath.substring(logPath.lastIndexOf("/") + 1));
                    if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                        Logger.info(NativeCrashHandler.TAG, "saving crash log file to /sdcard: " + src + "->" + dst);
                        FileUtils.copyFile(src, dst);
                    }
                } catch (Exception e) {
                    Logger.error(NativeCrashHandler.TAG, "copyLog2LocalStorage failed : " + e.getMessage());
                }
            }
            // Deleting after the debug copy lets the copy still read the file; everything needed
            // later is already in infoMap.
            TombstoneManager.deleteTombstone(logPath);
            String backtrace = NativeCrashHandler.getValue("backtrace", infoMap);
            // crash_lib comes from scanning the backtrace from the top, crash_lib1 from scanning
            // it from the bottom. native_md5 is the MD5 of the tag, so identical tags give
            // identical values.
            String tag = TraceParser.getNativeTag(backtrace);
            String crashLib = TraceParser.findCrashLib(backtrace, true);
            String global = TraceParser.findCrashLib(backtrace, false);
            infoMap.put("crash_lib", crashLib);
            infoMap.put("crash_lib1", global);
            infoMap.put("native_tag", tag);
            infoMap.put("native_md5", Md5Utils.md5(tag));
            infoMap.put("crash_from_dump", String.valueOf(AnrManager.isReportEnabled()));
            // A crash inside libxcrash.so itself sets the persistent crash_when_dump flag in the
            // same preferences.
            if ("libxcrash.so".equals(crashLib) || "libxcrash.so".equals(global)) {
                PrefsUtils.getSharedPreferences2("jni_crash_sdk").edit().putBoolean("crash_when_dump", true).apply();
            }
            String threadName = NativeCrashHandler.getValue("tname", infoMap).trim();
            infoMap.put("format_thread_name", TraceParser.formatThreadName(threadName));
            crashInfo.crashThreadName = threadName;
            // A missing "tid" gives an empty string, so Integer.parseInt throws and the catch
            // below skips the remaining fields, extraInfo included.
            crashInfo.nativeSignal = Integer.parseInt(NativeCrashHandler.getValue("tid", infoMap));
            crashInfo.crashThreadStack = NativeCrashHandler.getValue("java stacktrace", infoMap);
            crashInfo.crashThreadTag = TraceParser.getFunctionTrace(crashInfo.crashThreadStack);
            if (this.listener != null) {
                this.listener.onLog(logPath, crashInfo.crashThreadName);
                // putAll runs last, so listener entries replace tombstone entries with the same
                // key.
                infoMap.putAll(this.listener.createInfo(2, null));
                crashInfo.extraInfo = infoMap;
            }
            Logger.info(NativeCrashHandler.TAG, "onCrash callback finished");
        } catch (Throwable ex) {
            // crashInfo may be only partly filled here; report below still sends it.
            CrashReportHelper.addReportErrorMsg(crashInfo, ex);
        }
        CrashReportHelper.report(crashInfo);
    }
}
