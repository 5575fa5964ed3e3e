/*
 * Worker that selects entries in the directory named by the "dir" input that are at least
 * "expire_time" milliseconds old. If a "pattern" input is present, an entry's name must also fully
 * match that regex. Deletion and scheduling rules come from the base worker.
 */
package com.ralsavo.component.storage.cleaner.checker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.work.WorkerParameters;
import androidx.work.Data;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ExpiredFileCleaner extends BaseDiskCleanWorker {
    public ExpiredFileCleaner(Context applicationContext, WorkerParameters workerParameters) {
        super(applicationContext, workerParameters);
    }

    @Nullable
    @Override
    public final List<File> getCleanFiles() {
        // A missing or empty dir, a missing directory, or no matching entries each yield null,
        // which the base worker treats as nothing to delete.
        Data inputData = getInputData();
        String cleanDirPath = inputData.getString("dir");
        if (TextUtils.isEmpty(cleanDirPath)) {
            return null;
        }

        File cleanDir = new File(cleanDirPath);
        if (!cleanDir.exists()) {
            log("clear finish,dir not exist");
            return null;
        }

        long currentTime = System.currentTimeMillis();
        // Defaults to 0, in which case every entry passes the age test.
        long expireTime = inputData.getLong("expire_time", 0L);
        String pattern = inputData.getString("pattern");

        // Lists only the directory's direct children, and subdirectories are included when they
        // match.
        File[] matchedFiles = cleanDir.listFiles(pathname -> matchesExpired(currentTime, expireTime, pattern, pathname));

        return matchedFiles == null || matchedFiles.length == 0 ? null : Arrays.asList(matchedFiles);
    }

    /**
     * Example: now 10000, lastModified 4000, timeout 5000 gives an age of 6000, which is at least
     * 5000, so the file matches. String.matches needs the whole name to match, and a null or empty
     * pattern accepts every name.
     */
    private static boolean matchesExpired(long currentTime, long timeout, String pattern, File file) {
        return currentTime - file.lastModified() >= timeout && (TextUtils.isEmpty(pattern) || file.getName().matches(pattern));
    }

    @Override
    protected final String getLogTag() {
        return "idle-clean-" + getCleanTag();
    }
}
