/*
 * Takes native crash info and rewrites the dump at its dump_path so that every key=value entry of
 * the map is placed in front, writing the result into the app cache directory.
 */
package sg.bigo.crashreporter;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.log.Logger;

public final class NativeLogcatRecorder {

    static void recordNativeDump(Map<String, String> info) {
        File cacheDir = AppContext.getContext().getCacheDir();
        HashMap<String, String> hiveMap = new HashMap<>(info);
        if (!hiveMap.containsKey("dump_path")) {
            return;
        }
        String dumpPath = hiveMap.get("dump_path");
        if (dumpPath != null && !dumpPath.isEmpty()) {
            String[] pathParts = dumpPath.split("/");
            // A path made only of slashes, such as "/", splits to an empty array and is skipped.
            if (pathParts.length <= 0) {
                return;
            }
            // The last path segment gets a "2" suffix: "/data/crash/abc.dmp" gives "abc.dmp2" in
            // the cache directory.
            String dumpFileName = pathParts[pathParts.length - 1] + "2";
            Log.d("NativeLogcatRecord", "dump_path = " + dumpPath);
            Log.d("NativeLogcatRecord", "fileName = " + dumpFileName);
            File logcatFile = !cacheDir.exists() ? null : new File(cacheDir, dumpFileName);
            if (logcatFile == null) {
                return;
            }
            Logger.error("NativeLogcatRecord", "dumpLogcat file path =" + logcatFile.getPath());
            // The returned file is ignored; the dump_path entry itself is among the lines written.
            new MinidumpLogcatPrepender(new File(dumpPath), logcatFile, formatMap(hiveMap)).prependLogcat();
        }
    }

    private static List<String> formatMap(HashMap<String, String> logMap) {
        HashMap<String, String> hiveMap = new HashMap<>(logMap);
        Logger.error("NativeLogcatRecord", "MinidumpLogcatPrepender : hiveMap.size = " + hiveMap.size());
        List<String> logList = new ArrayList<>();
        Set<String> keySet = hiveMap.keySet();
        for (String key : keySet) {
            // Line order follows HashMap iteration, which is unspecified.
            logList.add(key + "=" + hiveMap.get(key));
        }
        return logList;
    }
}
