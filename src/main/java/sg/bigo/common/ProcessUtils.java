/*
 * Finds the current process name and tells main from secondary processes by whether the name has a
 * colon. The name is cached in a volatile field filled under a class lock with double-checked
 * locking. It is read from /proc/<pid>/cmdline first, and from the running-process list if that
 * gives nothing. A null result is not cached, so later calls try again.
 */
package sg.bigo.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    private static volatile String processName;

    public final static String getProcessName() {

        if( TextUtils.isEmpty(processName)) {
            synchronized(ProcessUtils.class) {
                if( TextUtils.isEmpty(processName)) {

                    final int pid = android.os.Process.myPid();
                    final String name = readProcessCmdline(pid);
                    processName =
                        TextUtils.isEmpty(name) ? getProcessNameFromActivityManager(pid) : name;
                }
            }
        }

        return processName;
    }

    private final static String getProcessNameFromActivityManager(final int pid) {

        final ActivityManager manager =
            (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = null;
        try {
            processes = manager.getRunningAppProcesses();
        } catch (Throwable unused) {
        }

        if( processes != null) {
            for( ActivityManager.RunningAppProcessInfo process : processes) {
                if( process.pid == pid) {
                    return process.processName;
                }
            }
        }

        return null;
    }

    private static String readProcessCmdline(final int pid) {

        FileReader ins = null;
        BufferedReader reader = null;

        try {
            ins = new FileReader("/proc/" + pid + "/cmdline");
            reader = new BufferedReader(ins);

            // trim strips the trailing NUL characters that cmdline leaves after the name. An empty
            // file makes readLine return null, and the exception that follows is swallowed and
            // turned into a null return.
            return reader.readLine().trim();
        } catch (Exception exc) {
        } finally {
            IoUtils.close(reader);
            IoUtils.close(ins);
        }

        return null;
    }

    public static boolean isMainProcess(final String processName) {
        // A null name counts as main, so "app:push" is not main while "app" or null is.
        return processName == null || !processName.contains(":");
    }

    @Deprecated
    public static boolean isServiceProcess(final String processName) {
        return processName != null && processName.endsWith(":service");
    }
}
