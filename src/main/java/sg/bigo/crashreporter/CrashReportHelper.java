/*
 * Collects crash details into a key-value report and sends it as a statistics event. report turns
 * a CrashInfo into a StepHashMap and hands it to an AdditionalInfoFiller on TaskExecutor. It then
 * waits up to three seconds on a latch before adding the step count and sending the map. The
 * filler writes into a private copy and merges into the shared map only under that map's lock, and
 * only while the latch is still open. report closes the latch under the same lock, so no merge can
 * land once sending begins. The stack-trace helpers share static builders and are synchronized for
 * that reason.
 */
package sg.bigo.crashreporter;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.crashreporter.base.ActivityEventTracker;
import sg.bigo.crashreporter.base.ActivityState;
import sg.bigo.crashreporter.base.DeviceChecker;
import sg.bigo.crashreporter.base.LogcatCollector;
import sg.bigo.crashreporter.base.StepHashMap;
import sg.bigo.crashreporter.base.TaskExecutor;
import sg.bigo.crashreporter.info.CrashFilter;
import sg.bigo.crashreporter.info.CrashInfo;
import sg.bigo.crashreporter.upload.CrashConfig;
import sg.bigo.crashreporter.upload.CrashConfig2;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.push.util.StringBuilderPool;
import sg.bigo.log.Logger;

public final class CrashReportHelper {
    /**
     * Reused by the synchronized getStackTraceString; it is cleared before each use, and callers
     * get a separate String from toString.
     */
    private static final transient StringBuilder stackTraceBuilder = new StringBuilder(1024);
    /**
     * Reused by the synchronized getTopMethodNames in the same way as the stack-trace builder.
     */
    private static final transient StringBuilder methodNameBuilder = new StringBuilder(128);
    /**
     * Formats boot_offset with exactly two decimals, e.g. 12.34f becomes "12.34".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Serializes the finished report map to JSON for CrashFilter instances.
     */
    private static Gson gson = new GsonBuilder().create();

    /**
     * Gathers device, memory, process and library details off the reporting thread and merges them
     * into the caller's map, then counts down the latch.
     */
    static final class AdditionalInfoFiller implements Runnable {
        private Map<String, String> additionalMap;
        private Map<String, String> target;
        private CountDownLatch latch;

        AdditionalInfoFiller(Map<String, String> map, CountDownLatch countDownLatch) {
            // The filler puts into this copy only, so the shared map is untouched until the locked
            // merge. With a null map, run does nothing and never counts down the latch.
            this.additionalMap = map == null ? null : new HashMap<String, String>(map);
            // The caller's map, which also serves as the lock that report uses when it closes the
            // latch.
            this.target = map;
            this.latch = countDownLatch;
        }

        /**
         * Builds "name size " pairs, each followed by a space, e.g. liba.so of 100 bytes and
         * libb.so of 200 give "liba.so 100 libb.so 200 ". A null list, as from a missing
         * directory, gives "".
         */
        private static String listFilesWithSize(File dir, String[] names) {
            if (names == null)
                return "";
            StringBuilder builder = StringBuilderPool.obtain();
            for (String name : names) {
                builder.append(name).append(' ').append(new File(dir, name).length()).append(' ');
            }
            return builder.toString();
        }

        // Returns the given libraries that do not appear among the .so files mapped into this process.
        private static String findUnmappedLibraries(String[] libraries) {
            if (libraries == null)
                return "";
            BufferedReader bufferedReader = null;
            try {
                Set paths = new HashSet();
                // Each maps line ends with the mapped file's path. The text after the last space
                // is kept for .so lines, and the set drops the repeats from a library mapped in
                // several regions.
                bufferedReader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/maps"));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        if (line.endsWith(".so")) {
                            paths.add(line.substring(line.lastIndexOf(" ") + 1));
                        }
                    } else {
                        StringBuilder builder = StringBuilderPool.obtain();
                        Iterator it = paths.iterator();
                        while (it.hasNext()) {
                            builder.append((String) it.next()).append(";");
                        }

                        // Libraries are tested by substring against the ';'-joined paths, so a
                        // bare file name matches its full path. E.g. if only liba.so is mapped out
                        // of liba.so and libb.so, the result is "libb.so;".
                        String joinedPaths = builder.toString();
                        // The same builder is cleared and reused to collect the result.
                        builder.setLength(0);
                        for (String library : libraries) {
                            if (!joinedPaths.contains(library)) {
                                builder.append(library).append(";");
                            }
                        }

                        return builder.toString();
                    }
                }
            } catch (Throwable e) {
                // Any failure, including an unreadable maps file, yields an empty string rather
                // than an exception.
                return "";
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        // Sums the private clean and private dirty values of the given "other" memory category.
        private static int sumOtherPrivate(Debug.MemoryInfo memoryInfo, Method cleanMethod, Method dirtyMethod, int category) throws Exception {
            // Both methods are invoked reflectively with the category index. Any reflection
            // failure propagates to the caller's catch.
            return ((Integer) cleanMethod.invoke(memoryInfo, category)).intValue() +
                    ((Integer) dirtyMethod.invoke(memoryInfo, category)).intValue();
        }

        @Override
        public final void run() {
            // The puts below are sequential, so a throw at any step leaves the keys already put.
            // Those keys still go to the merge after the catch.
            if (this.additionalMap != null) {
                try {
                    if (this.additionalMap.containsKey("crash_type")) {
                        "native".equals(this.additionalMap.get("crash_type"));
                    }

                    if (this.additionalMap.containsKey("crash_type")) {
                        "flutter".equals(this.additionalMap.get("crash_type"));
                    }

                    this.additionalMap.put("xcrash", Boolean.toString(CrashConfig.xcrashEnabled));
                    this.additionalMap.put("sdk_version", CrashConfig2.getSdkVersion());
                    this.additionalMap.put("package_name", AppInfo.getPackageName2());
                    this.additionalMap.put("version_name", AppInfo.getVersionName());
                    this.additionalMap.put("crash_time", TimeUtils.format(new Date(), "yyMMdd_HHmmss"));
                    // Seconds since the CrashConfig2 timestamp, on the elapsedRealtime clock. E.g.
                    // a difference of 12340 ms gives "12.34".
                    this.additionalMap
                            .put("boot_offset", decimalFormat.format(((float) (SystemClock.elapsedRealtime() - CrashConfig2.getInstance().getTimestamp())) / 1000.0f));
                    this.additionalMap.put("is_bg", Boolean.toString(!ActivityState.isForeground()));
                    // The key is put only in the main process when no activity event has been
                    // reported. Otherwise it is left absent, not set to "false".
                    if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName()) && !ActivityEventTracker.isReported()) {
                        this.additionalMap.put("boot_flag", "true");
                    }

                    // "activity" is the ActivityManager service name. When the service is null,
                    // all system memory and task keys are skipped.
                    ActivityManager activityManager = (ActivityManager) AppContext.getSystemService("activity");
                    if (activityManager != null) {
                        // Only the first returned task's activity count is recorded.
                        List runningTasks = activityManager.getRunningTasks(10);
                        if (runningTasks != null && runningTasks.size() > 0) {
                            this.additionalMap
                                    .put("activity_count", String.valueOf(((ActivityManager.RunningTaskInfo) runningTasks.get(0)).numActivities));
                        }

                        // Queried for this pid alone, so at most one entry is expected. If several
                        // came back, later entries would overwrite the same keys.
                        Debug.MemoryInfo[] processMemoryInfo = activityManager
                                .getProcessMemoryInfo(new int[]{Process.myPid()});
                        if (processMemoryInfo != null) {
                            for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                                // PSS values come in KB and are shown in MB with two decimals,
                                // e.g. 51200 gives "50.00".
                                this.additionalMap.put("total_pss",
                                        String.format(Locale.US, "%.2f", memoryInfo.getTotalPss() / 1024.0f));
                                this.additionalMap.put("dalvik_pss",
                                        String.format(Locale.US, "%.2f", memoryInfo.dalvikPss / 1024.0f));
                                this.additionalMap.put("native_pss",
                                        String.format(Locale.US, "%.2f", memoryInfo.nativePss / 1024.0f));
                                this.additionalMap.put("other_pss",
                                        String.format(Locale.US, "%.2f", memoryInfo.otherPss / 1024.0f));
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // getMemoryStat returns a KB value as a string, which is
                                    // parsed and converted to MB like the other PSS keys.
                                    this.additionalMap.put("graphics_pss",
                                            String.format(Locale.US, "%.2f",
                                                    Long.valueOf(memoryInfo.getMemoryStat("summary.graphics")) / 1024.0f));
                                } else if (Build.VERSION.SDK_INT >= 19) {
                                    // Older releases only expose the graphics categories through hidden methods.
                                    try {
                                        Class cls = Class.forName("android.os.Debug$MemoryInfo");
                                        Method cleanMethod = cls.getDeclaredMethod("getOtherPrivateClean", new Class[]{Integer.TYPE});
                                        Method dirtyMethod = cls.getDeclaredMethod("getOtherPrivateDirty", new Class[]{Integer.TYPE});
                                        cleanMethod.setAccessible(true);
                                        dirtyMethod.setAccessible(true);
                                        // Categories 4, 14 and 15 are each summed as private clean
                                        // plus dirty, and graphics_pss is their total. E.g. 1024 +
                                        // 2048 + 1024 KB gives "4.00".
                                        int glDevPss = sumOtherPrivate(memoryInfo, cleanMethod, dirtyMethod, 4);
                                        int gfxPss = sumOtherPrivate(memoryInfo, cleanMethod, dirtyMethod, 14);
                                        int glPss = sumOtherPrivate(memoryInfo, cleanMethod, dirtyMethod, 15);
                                        this.additionalMap.put("graphics_pss",
                                                String.format(Locale.US, "%.2f", (glDevPss + gfxPss + glPss) / 1024.0f));
                                        this.additionalMap.put("gl_dev_pss",
                                                String.format(Locale.US, "%.2f", glDevPss / 1024.0f));
                                        this.additionalMap.put("gfx_pss",
                                                String.format(Locale.US, "%.2f", gfxPss / 1024.0f));
                                        this.additionalMap.put("gl_pss",
                                                String.format(Locale.US, "%.2f", glPss / 1024.0f));
                                    } catch (Exception e) {
                                        // A reflection failure leaves all four graphics keys
                                        // unset, but the rest of the fill goes on.
                                        Log.e("CrashReport", "reflect graphics pss error e :" + e.getLocalizedMessage());
                                    }
                                }
                            }
                        }

                        ActivityManager.MemoryInfo systemMemory = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(systemMemory);
                        // totalMem is read only from API 16 on. Bytes are integer-divided to KB
                        // and then divided to MB, e.g. 4294967296 gives "4096.00".
                        if (Build.VERSION.SDK_INT >= 16) {
                            this.additionalMap.put("total_mem",
                                    String.format(Locale.US, "%.2f",
                                            ((float) (systemMemory.totalMem / 1024)) / 1024.0f));
                        }

                        // The available memory and low-memory flag are recorded on every API
                        // level, unlike total_mem.
                        this.additionalMap.put("avail_mem",
                                String.format(Locale.US, "%.2f",
                                        ((float) (systemMemory.availMem / 1024)) / 1024.0f));
                        this.additionalMap.put("low_mem", String.valueOf(systemMemory.lowMemory));
                    }

                    // Java heap figures use the same bytes-to-MB conversion: total heap, free heap
                    // within it, and the heap ceiling.
                    this.additionalMap.put("heap_size",
                            String.format(Locale.US, "%.2f",
                                    ((float) (Runtime.getRuntime().totalMemory() / 1024)) / 1024.0f));
                    this.additionalMap.put("free_size",
                            String.format(Locale.US, "%.2f",
                                    ((float) (Runtime.getRuntime().freeMemory() / 1024)) / 1024.0f));
                    this.additionalMap.put("max_mem",
                            String.format(Locale.US, "%.2f",
                                    ((float) (Runtime.getRuntime().maxMemory() / 1024)) / 1024.0f));
                    // Native heap size and free space, in MB like the Java heap values.
                    this.additionalMap.put("native_heap_size",
                            String.format(Locale.US, "%.2f", ((float) (Debug.getNativeHeapSize() / 1024)) / 1024.0f));
                    this.additionalMap.put("native_heap_free",
                            String.format(Locale.US, "%.2f", ((float) (Debug.getNativeHeapFreeSize() / 1024)) / 1024.0f));

                    Activity activity = AppContext.getCurrentActivity();
                    if (activity != null) {
                        this.additionalMap.put("cur_activity", activity.getClass().getName());
                    } else {
                        // The fixed marker means no current activity, so the key is always
                        // present.
                        this.additionalMap.put("cur_activity", "NONE_ACTIVITY");
                    }

                    this.additionalMap.put("process", ProcessUtils.getProcessName());
                    this.additionalMap.put("abi", CrashReportHelper.getCpuAbi());
                    // The app's native library directory feeds both lib_list and the unmapped
                    // check. If list() returns null, both give "".
                    File libDir = new File(AppContext.getContext().getApplicationInfo().nativeLibraryDir);
                    this.additionalMap.put("lib_list", listFilesWithSize(libDir, libDir.list()));

                    if (this.additionalMap.containsKey("crash_exception_name")) {
                        String exceptionName = this.additionalMap.get("crash_exception_name");
                        // The mapping check runs only for native crashes or UnsatisfiedLinkError.
                        // It reports libraries present in the native directory that are absent
                        // from this process's maps.
                        if ("native".equals(exceptionName)
                                || "java.lang.UnsatisfiedLinkError".equals(exceptionName)) {
                            this.additionalMap.put("unmapped_so", findUnmappedLibraries(libDir.list()));
                        }
                    }

                    this.additionalMap.put("is_emulator", Boolean.toString(DeviceChecker.isEmulator()));

                    // Logcat is attached only when enabled and non-empty, so an empty capture
                    // leaves the key absent.
                    if (CrashConfig.logcatEnabled) {
                        String logcat = LogcatCollector.collect();
                        if (!TextUtils.isEmpty(logcat)) {
                            this.additionalMap.put("logcat", logcat);
                        }
                    }

                    for (Map.Entry entry : this.additionalMap.entrySet()) {
                        // Every collected pair is logged, including the logcat text when present.
                        Logger.error("CrashReport", ((String) entry.getKey()) + "=" + ((String) entry.getValue()));
                    }
                } catch (Throwable e) {
                    // The error is only logged. Execution continues to the merge so that partial
                    // results still reach the caller.
                    Logger.error("CrashReport",
                            "fill additionalMap error : " + e.getLocalizedMessage());
                }

                // The same lock report takes before its countDown. A count above zero means report
                // is still waiting, and once it has given up nothing is written. countDown runs
                // either way, so report's await returns as soon as the filler finishes.
                synchronized (this.target) {
                    if (this.latch.getCount() > 0) {
                        for (Map.Entry<String, String> entry : this.additionalMap.entrySet()) {
                            // Only what the filler set is put, so steps counts as before.
                            if (!this.target.containsKey(entry.getKey())
                                    || !TextUtils.equals(this.target.get(entry.getKey()), entry.getValue())) {
                                this.target.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    this.latch.countDown();
                }
            }
        }
    }

    /**
     * Records a failure from the reporting path into the crash's extra info, creating that map
     * when absent. The key suffix 1 separates these from the report_error_*2 keys written by
     * report.
     */
    public static void addReportErrorMsg(CrashInfo crashInfo, Throwable error) {
        try {
            Logger.error("CrashReport", "report error occur:  " + error);
            Map extraInfo = crashInfo.extraInfo;
            if (extraInfo == null) {
                extraInfo = new HashMap();
                crashInfo.extraInfo = extraInfo;
            }

            // Concatenating with "" stores a null message as the text "null" instead of a null
            // value.
            extraInfo.put("report_error_msg1", error.getMessage() + "");
            extraInfo.put("report_error_stack1", getStackTraceString(error.getStackTrace()));
        } catch (Throwable e) {
            Logger.error("CrashReport", "addReportErrorMsg failed: " + e);
        }
    }

    /**
     * Blocks the calling thread for up to 3000 ms waiting for the filler, plus 500 ms after
     * sending.
     */
    public static void report(CrashInfo crashInfo) {
        Logger.info("CrashReport", "report task starting");

        StepHashMap reportMap = null;
        try {
            reportMap = crashInfo.toReportMap();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The filler gets the same map object that is locked below, which links its merge to
            // the latch closing here.
            TaskExecutor.execute(new AdditionalInfoFiller(reportMap, countDownLatch));

            try {
                // The result of await is not checked. After 3000 ms the report goes ahead without
                // the filler's values, and a latch that is never counted down
                // costs the full wait.
                countDownLatch.await(3000, TimeUnit.MILLISECONDS);
                // Closing the latch under the map's lock either waits for a merge in progress to
                // finish, or makes any later merge see a zero count and skip. After this, only
                // this thread changes the map.
                synchronized (reportMap) {
                    countDownLatch.countDown();
                }
                // The step count is added after the merge, so it reflects everything put so far.
                reportMap.put("steps", String.valueOf(reportMap.getSteps()));
            } catch (InterruptedException e) {
                // On interrupt the latch is still closed so a late filler cannot write, but steps
                // is not added.
                synchronized (reportMap) {
                    countDownLatch.countDown();
                }
                Logger.error("CrashReport",
                        "report crash log e : " + e.getLocalizedMessage());
            }
        } catch (Throwable error) {
            // Any other failure, such as toReportMap throwing, still results in a report. If no
            // map exists yet, a fresh one carries only the report_error_*2 keys.
            Logger.error("CrashReport", "report error " + error);
            if (reportMap == null) {
                reportMap = new StepHashMap();
            }

            try {
                reportMap.put("report_error_msg2", error.getMessage() + "");
                reportMap.put("report_error_stack2", getStackTraceString(error.getStackTrace()));
            } catch (Throwable e) {
                Logger.error("CrashReport", "add report error failed " + e);
            }
        }

        try {
            Logger.info("CrashReport", "report statistics event starting");
            // The event is sent before crash_report_first is removed, so the event keeps that key.
            BLiveStatisSDK.instance().reportGeneralEventImmediately("050101999", reportMap);
            NativeLogcatRecorder.recordNativeDump(reportMap);
            if (crashInfo instanceof CrashFilter) {
                // The key is dropped from the shared map so the JSON passed to the filter lacks
                // it. The filter's boolean result is only logged.
                reportMap.remove("crash_report_first");
                boolean filter = ((CrashFilter) crashInfo).filter(gson.toJson(reportMap));
                Logger.info("CrashReport", "Crash statis report msg save sp: " + filter);
            }
            // Holds the caller for a further 500 ms after sending. An interrupt here is caught and
            // logged like any other error.
            Thread.sleep(500);
        } catch (Throwable e) {
            Logger.error("CrashReport", "report error " + e);
        }
    }

    /**
     * Renders each frame as "Class.method(File:line)" followed by CRLF, e.g.
     * "com.a.B.run(B.java:42)\r\n". A native frame shows "(Native Method)" and a frame with no
     * file name shows "(Unknown Source)". A null array gives "".
     */
    public static synchronized String getStackTraceString(StackTraceElement[] stackTrace) {
        StringBuilder stringBuilder = stackTraceBuilder;
        stringBuilder.setLength(0);

        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                stringBuilder.append(element.getClassName());
                stringBuilder.append('.');

                stringBuilder.append(element.getMethodName());
                if (element.isNativeMethod()) {
                    stringBuilder.append("(Native Method)");
                } else {
                    String fileName = element.getFileName();
                    if (fileName != null) {
                        int lineNumber = element.getLineNumber();
                        stringBuilder.append('(');
                        stringBuilder.append(fileName);
                        // A negative line number drops the ':' part, giving "(B.java)".
                        if (lineNumber >= 0) {
                            stringBuilder.append(':');
                            stringBuilder.append(lineNumber);
                        }

                        stringBuilder.append(')');
                    } else {
                        stringBuilder.append("(Unknown Source)");
                    }
                }

                stringBuilder.append("\r\n");
            }
        }
        return stringBuilder.toString();
    }

    // Joins the method names of the top four frames, each followed by '$'.
    public static synchronized String getTopMethodNames(StackTraceElement[] stackTrace) {
        String methodName;
        if (stackTrace != null) {
            int length = stackTrace.length;
            // An empty array or a null first frame gives "". Otherwise fewer than four frames are
            // all used, e.g. run, call and invoke give "run$call$invoke$".
            if (!(length == 0 || stackTrace[0] == null)) {
                methodNameBuilder.setLength(0);
                int i = 0;
                while (i < 4) {
                    if (i >= length) {
                        break;
                    }
                    methodName = stackTrace[i].getMethodName();
                    methodNameBuilder.append(methodName).append("$");
                    i++;
                }
                methodName = methodNameBuilder.toString();
                return methodName;
            }
        }

        methodName = "";
        return methodName;
    }

    /**
     * Finds the first thread whose name starts with the given name, in enumeration order. An empty
     * name gives null. A name equal to the package name maps straight to the main looper's thread.
     */
    public static Thread findThreadByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (name.equals(AppInfo.getPackageName2())) {
            return Looper.getMainLooper().getThread();
        }

        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        if (threadGroup == null) {
            return null;
        }
        // Climb to the root thread group so that every thread is enumerated.
        ThreadGroup rootGroup = null;
        while (threadGroup != null) {
            ThreadGroup parent = threadGroup.getParent();
            rootGroup = threadGroup;
            threadGroup = parent;
        }

        int activeCount = rootGroup.activeCount();
        // activeCount is only an estimate, and enumerate silently drops threads beyond the array's
        // length, so 50% headroom is added. E.g. 20 active threads give 30 slots.
        Thread[] threads = new Thread[(activeCount + (activeCount / 2))];
        // The loop walks only the slots enumerate actually filled.
        int count = rootGroup.enumerate(threads, true);
        for (int i = 0; i < count; i++) {
            String threadName;
            Thread thread = threads[i];
            if (thread != null) {
                threadName = thread.getName();
            } else {
                threadName = null;
            }

            // Matching is by prefix, so "Worker" also matches "Worker-2".
            if (threadName != null && threadName.startsWith(name)) {
                return thread;
            }
        }

        return null;
    }

    /**
     * From API 21 on, all supported ABIs are joined in Arrays.toString form, e.g. "[arm64-v8a,
     * armeabi-v7a]". Older releases give the single primary ABI.
     */
    public static String getCpuAbi() {
        if (Build.VERSION.SDK_INT >= 21) {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }
        return Build.CPU_ABI;
    }
}
