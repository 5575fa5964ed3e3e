/*
 * Singleton that holds pending upload records in memory and in the upload_record table. The first
 * getInstance loads the stored rows, addTask puts a record first in the list and writes its row,
 * and retryAll queues a zip upload for each record. RecordUploadCallback then edits the list
 * itself and calls removeTask or updateTask to keep the table in step.
 */
package sg.bigo.framework.service.uploadfile.manage;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.AppContext;

public final class RecordManager {
    private static RecordManager instance = null;
    private UploadDbManager dbManager;
    /**
     * Copy-on-write, so RecordUploadCallback can edit it from upload threads without taking the
     * manager's lock.
     */
    CopyOnWriteArrayList<UploadTask> tasks = new CopyOnWriteArrayList<>();
    private RecordManager() { }

    public synchronized static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
            // Records kept by an earlier run are retried with the new ones.
            instance.tasks.addAll(instance.getDbManager().queryTasks());
        }
        return instance;
    }

    private UploadDbManager getDbManager() {
        if (dbManager == null) {
            dbManager = new UploadDbManager(AppContext.getContext());
        }
        return dbManager;
    }

    public synchronized void addTask(UploadTask task) {
       tasks.add(0, task);
       getDbManager().insertTask(task);
    }

    /**
     * Only the table row is deleted, matched by the MD5 of the path; the caller removes the
     * in-memory entry.
     */
    synchronized void removeTask(String path) {
        if (path != null) {
            getDbManager().deleteTask(path);
        }
    }

    synchronized void updateTask(UploadTask task) {
        getDbManager().updateTask(task);
    }


    synchronized void retryAll() {
        Log.d("upload-file", "record manager upload ,currentUploadList size = "+tasks.size());
        if (tasks.isEmpty()) return;
        ArrayList<UploadTask> taskCache = new ArrayList<>(tasks);
        for (UploadTask task : taskCache) {
            if (task != null) {
                new LogUploader.Builder(task.getChannel())
                        .setFilePath(task.getFilePath())
                        .setUploadType(task.getUploadType())
                        .setCallback(new RecordUploadCallback(this, task))
                        .uploadZip();
            }

        }
    }

}
