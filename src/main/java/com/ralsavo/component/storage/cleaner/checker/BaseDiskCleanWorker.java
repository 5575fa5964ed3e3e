package com.ralsavo.component.storage.cleaner.checker;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.f;
import androidx.work.impl.g;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.ralsavo.component.lifecycle.AppLifecycleManager;
import sg.bigo.log.v;

/**
 * cleanStrategy is read once from the input data at construction. Only values 1 and 2 lead to
 * cleaning.
 */
public abstract class BaseDiskCleanWorker extends Worker {
    private final int cleanStrategy;

    public BaseDiskCleanWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.cleanStrategy = workerParameters.y().z("key_stry");
        log(String.format(Locale.ENGLISH, "worker[%s] init ,clearStry = %d", new Object[]{getClass().getSimpleName(), Integer.valueOf(this.cleanStrategy)}));
    }

    /**
     * Strategy 1 cleans only while the app is not in the foreground. Strategy 2 cleans
     * unconditionally. Any other value cleans nothing.
     */
    @Override
    public final ListenableWorker.z z() {
        switch (this.cleanStrategy) {
            case 1:
                if (!AppLifecycleManager.isInForeground()) {
                    log("do clean in background");
                    ListenableWorker.z result = cleanFiles();
                    // This check runs after the files are already deleted, so a throw here leaves
                    // the cleaning done.
                    f workManager = g.z();
                    if (workManager == null) {
                        throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
                    }
                    workManager.z(getCleanTag());
                    return result;
                }
                log("do clean failed for app not in background");
                return new ListenableWorker.z.z_2();

            case 2:
                log("do clean in idle");
                return cleanFiles();

            default:
                log("cleanStry is not allow : " + this.cleanStrategy);
                return new ListenableWorker.z.z_2();
        }
    }

    @NonNull
    private ListenableWorker.z cleanFiles() {
        List<File> deleteFiles = getCleanFiles();
        if (deleteFiles == null || deleteFiles.isEmpty()) {
            log("no file need to be delete");
            return new ListenableWorker.z.x();
        }

        boolean isSuccess = true;
        long deleteFilesLength = 0;
        for (File file : deleteFiles) {
            Pair<Boolean, Long> pair = sg.bigo.common.f.x(file);
            isSuccess &= (Boolean) pair.first;
            deleteFilesLength += (Long) pair.second;
        }
        log("clear result:count = " + deleteFiles.size() + ",size = " + deleteFilesLength + ",result = " + isSuccess);
        return new ListenableWorker.z.x();
    }

    @Nullable
    protected abstract List<File> getCleanFiles();

    protected abstract String getLogTag();

    protected final String getCleanTag() {
        return u().x("clean-tag");
    }

    /**
     * log runs from the constructor, before a subclass constructor body, so getLogTag must not
     * rely on subclass fields.
     */
    final void log(String msg) {
        v.y(getLogTag(), msg);
    }
}
