/*
 * Base WorkManager worker that deletes the files a subclass selects. The clean strategy, read from
 * the "key_stry" input, decides when deletion may run. Strategy 1 runs only while the app is not
 * in the foreground and then cancels every work request tagged with the clean tag. Strategy 2 runs
 * unconditionally, and any other value fails. Subclasses supply the file list and a log tag.
 */
package com.ralsavo.component.storage.cleaner.checker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.ralsavo.component.lifecycle.AppLifecycleManager;
import com.ralsavo.util.ext.FileSizeKt;

import sg.bigo.common.FileUtils;
import sg.bigo.log.Logger;

public abstract class BaseDiskCleanWorker extends Worker {
    /**
     * Read once at construction. A missing key defaults to 0, which doWork treats as an
     * unsupported strategy.
     */
    private final int cleanStrategy;

    public BaseDiskCleanWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.cleanStrategy = workerParameters.getInputData().getInt("key_stry", 0);
        log(String.format(Locale.ENGLISH, "worker[%s] init ,clearStry = %d", new Object[]{getClass().getSimpleName(), Integer.valueOf(this.cleanStrategy)}));
    }

    @Override
    public final Result doWork() {
        switch (this.cleanStrategy) {
            case 1:
                // When the app is in the foreground, returns failure without deleting anything and
                // without cancelling the tagged work.
                if (!AppLifecycleManager.INSTANCE.isInForeground()) {
                    log("do clean in background");
                    Result result = cleanFiles();
                    // getInstance returns null when WorkManager was never initialized, so the null
                    // check turns that case into an explicit error instead of a
                    // NullPointerException later.
                    WorkManager workManager = WorkManagerImpl.getInstance();
                    if (workManager == null) {
                        throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
                    }
                    // Cancels after the deletion, so the current run's result is still returned.
                    // getCleanTag reads "clean-tag" from the input and may be null if the key is
                    // absent.
                    workManager.cancelAllWorkByTag(getCleanTag());
                    return result;
                }
                log("do clean failed for app not in background");
                return Result.failure();

            case 2:
                log("do clean in idle");
                return cleanFiles();

            default:
                log("cleanStry is not allow : " + this.cleanStrategy);
                return Result.failure();
        }
    }

    /**
     * Each file's size is measured before deleting it, because afterwards it would read as zero.
     * Delete failures only clear isSuccess for the log line, and the worker still reports success.
     */
    @NonNull
    private Result cleanFiles() {
        List<File> deleteFiles = getCleanFiles();
        if (deleteFiles == null || deleteFiles.isEmpty()) {
            log("no file need to be delete");
            return Result.success();
        }

        boolean isSuccess = true;
        long deleteFilesLength = 0;
        for (File file : deleteFiles) {
            long length = FileSizeKt.calculateFileSize(file);
            isSuccess &= FileUtils.deleteFile(file);
            deleteFilesLength += length;
        }
        log("clear result:count = " + deleteFiles.size() + ",size = " + deleteFilesLength + ",result = " + isSuccess);
        return Result.success();
    }

    /**
     * Return null or an empty list when there is nothing to delete. cleanFiles then reports
     * success without touching any file.
     */
    @Nullable
    protected abstract List<File> getCleanFiles();

    protected abstract String getLogTag();

    protected final String getCleanTag() {
        return getInputData().getString("clean-tag");
    }

    /**
     * The log tag comes from the subclass, so it is evaluated on every call, including the call
     * from the base constructor.
     */
    final void log(String msg) {
        Logger.info(getLogTag(), msg);
    }
}
