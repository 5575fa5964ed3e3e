/*
 * Stamps startup milestones with elapsed real time. The first time the data pull finishes, it
 * computes offsets from the start time and, if the user is logged in, queues a StartupReportTask
 * on a work thread. markIsLogin must run before markPullFinish for any report to be sent.
 * markFirstShow must also run first for the first-show offset to mean anything. All state is
 * static, and a stamp of 0 means a milestone is not yet set.
 */
package com.example.flutter_libapm;

import android.os.SystemClock;

import java.util.Locale;

import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.LogFacade;

public final class StartupMonitor {
    private static String firstPage;
    private static long bootTime;
    private static long appStartOffset;
    private static long partOffset;
    private static long resumeTime;
    private static boolean coldBootFlag;
    private static boolean isLogin;
    private static long firstShowTime;
    private static long pullFinishTime;

    public static void markIsLogin(boolean isLogin) {
        log("markIsLogin: ".concat(String.valueOf(isLogin)));
        StartupMonitor.isLogin = isLogin;
    }

    public static void markFirstShow() {
        log("markFirstShow");
        // Only the first call stamps the time; later calls are logged and ignored.
        if (StartupMonitor.firstShowTime == 0L) {
            StartupMonitor.firstShowTime = SystemClock.elapsedRealtime();
        }
    }

    public static void markPullFinish() {
        log("markPullFinish");
        // The first call both stamps and decides. If isLogin is false then, no report is ever
        // sent, even if login is marked later.
        if (StartupMonitor.pullFinishTime == 0L) {
            StartupMonitor.pullFinishTime = SystemClock.elapsedRealtime();
            if (isLogin) {
                String page = StartupMonitor.firstPage;
                long partSum = StartupMonitor.appStartOffset + StartupMonitor.partOffset;
                // Resume time is the start only when it is recorded and the cold-boot flag is set.
                // Otherwise boot time is used.
                boolean coldBoot = StartupMonitor.resumeTime != 0L && coldBootFlag;
                long startTime = coldBoot ? StartupMonitor.resumeTime : bootTime;
                // A start time of 0 means none was recorded, so both offsets become 0 and the run
                // is reported as failed.
                boolean endedSuccessfully = startTime != 0L;
                long firstShowOffset = endedSuccessfully ? StartupMonitor.firstShowTime - startTime : 0L;
                long pullOffset = endedSuccessfully ? StartupMonitor.pullFinishTime - startTime : 0L;
                // Example: a first show 4000 after the start with partSum 500 gives 3500 ≥ 3000,
                // so the run is marked failed. Any first show at 20000 or later also fails.
                if (firstShowOffset - partSum >= 3000L || firstShowOffset >= 20000L) {
                    log("timeOffset:one(%s),part(%s)", Long.valueOf(firstShowOffset), Long.valueOf(partSum));
                    endedSuccessfully = false;
                }

                log("start->t(%s),c(%s),r(%s),a(%s),p(%s)",  Long.valueOf(firstShowOffset),  Boolean.valueOf(coldBoot),  Boolean.valueOf(endedSuccessfully),  page,  Long.valueOf(pullOffset));
                // Passes the app start offset, part offset and first-show offset, which the task
                // reports as boot_t0, boot_t1 and boot_t2.
                TaskSource.getInstance().execute(TaskType.WORK,  new StartupReportTask(appStartOffset, partOffset, firstShowOffset, pullOffset, coldBoot, endedSuccessfully, page));
            }
        }

    }

    /**
     * Locale.US keeps number formatting the same on every device locale.
     */
    private static void log(String format, Object... args) {
        LogFacade.info("StartupMonitor", String.format(Locale.US, format, args));
    }
}
