/*
 * Finds the name of the current process and caches the first non-empty result in a static field.
 * It reads /proc/<pid>/cmdline first, and uses the running-process list from ActivityManager only
 * if that read yields nothing. isMainProcess treats a name without a colon as the main process.
 */
package sg.bigo.sdk.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Process name utils.
 */

public class ProcessUtils {

    private static volatile String processName;

    public static String getProcessName(Context context) {
        // Double-checked locking on the volatile field; a null or empty result is not treated as
        // cached, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(processName)) {
            synchronized (ProcessUtils.class) {
                if (TextUtils.isEmpty(processName)) {
                    int myPid = android.os.Process.myPid();
                    String procFSPName = readProcessCmdline(myPid);
                    processName = TextUtils.isEmpty(procFSPName)
                        ? findProcessNameByPid(context, myPid) : procFSPName;
                }
            }
        }
        return processName;
    }

    private static String findProcessNameByPid(Context context, int myPid) {
        String processName1 = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        try {
            // Exceptions are swallowed; a null list simply leaves the result null.
            runningAppProcesses = manager.getRunningAppProcesses();
        } catch (Throwable e) {
            // do nothing
        }
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == myPid) {
                    processName1 = processInfo.processName;
                    break;
                }
            }
        }
        return processName1;
    }

    private static String readProcessCmdline(int myPid) {
        String processName = null;
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/" + myPid + "/cmdline");
            reader = new BufferedReader(fileReader);
            // cmdline separates arguments with NUL bytes, and trim strips trailing NULs because
            // they sort below space. A missing file or an empty read (readLine returns null, then
            // trim throws) is caught and gives null.
            processName = reader.readLine().trim();
        } catch (Exception e) {
            // do nothing
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess(String processName) {
        // Secondary Android processes are named package:suffix; a null name counts as main.
        return processName == null || !processName.contains(":");
    }
}
