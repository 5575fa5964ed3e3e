/*
 * Persists upload records in the upload_record table. Each row holds the record as Gson JSON plus
 * its channel, trigger time and the MD5 of its file path, and update and delete find rows by that
 * MD5. The writable database is opened lazily once and shared. Every method returns quietly and
 * logs the error when the database cannot be opened or a statement throws.
 */
package sg.bigo.framework.service.uploadfile.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.LogFacade;
import sg.bigo.web.digest.Md5Utils;

public final class UploadDbManager {

    private final SQLiteOpenHelper helper;
    /**
     * Volatile for the double-checked open in getDatabase; it stays null when opening fails, so
     * the next call tries again.
     */
    private volatile SQLiteDatabase database;

    public UploadDbManager(Context context) {
        helper = new UploadDbHelper(context);
    }


    private SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (helper) {
                if (database == null) {
                    try {
                        database = helper.getWritableDatabase();
                    } catch (SQLException e) {
                        LogFacade.errorWithThrowable("UploadDbManager", "StickerDbManager: ", e);
                    }
                }
            }
        }
        // A closed or unopened database is reported as null, which each caller treats as nothing
        // to do.
        return database == null || !database.isOpen() ? null : database;
    }

    public final int insertTask(final UploadTask task) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        int res = 0;
        try {
            db.beginTransaction();
            // With CONFLICT_REPLACE, a row that clashes on trigger_time replaces the old row
            // instead of failing; insertWithOnConflict returns -1 on error, which is mapped to 0.
            long result = db.insertWithOnConflict("upload_record", null, toContentValues(task), SQLiteDatabase.CONFLICT_REPLACE);
            res = result == -1 ? 0 : 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogFacade.errorWithThrowable("upload-file", "insertUploadTask: ", e);
        } finally {
            db.endTransaction();
        }
        return res;
    }

    public final void updateTask(final UploadTask task) {
        // Rows are matched by the MD5 of the path, not by task_id, so the new values land on
        // whichever rows share that path.
        String filePathStr = Md5Utils.md5(task.getFilePath());
        String[] whereArgs = {String.valueOf(filePathStr)};
        try {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                db.update("upload_record", toContentValues(task), "item_md5=? ", whereArgs);
            }
        } catch (Exception e) {
            LogFacade.errorWithThrowable("upload-file", "updateUploadTask: ", e);
        }
    }

    public final void deleteTask(String filePath) {
        // Deletes every row whose path gives the same MD5.
        String fileNameStr = Md5Utils.md5(filePath);
        String[] whereArgs = {String.valueOf(fileNameStr)};
        try {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                db.delete("upload_record", "item_md5=? ", whereArgs);
            }
        } catch (Exception e) {
            LogFacade.errorWithThrowable("upload-file", "removeUploadTask: ", e);
        }
    }

    /**
     * The stored records, newest first; rows that fail to load are skipped.
     */
    public final List<UploadTask> queryTasks() {
        List<UploadTask> tasks = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return tasks;
        }
        // An exception ends the scan, and the rows read before it are still returned. A null
        // column makes Gson yield null, and retryAll skips null entries.
        try (Cursor cursor = db.query("upload_record", new String[]{"upload_item"}, null, null, null, null, "trigger_time DESC")) {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                tasks.add(gson.fromJson(cursor.getString(0), UploadTask.class));
            }
        } catch (Exception e) {
            LogFacade.errorWithThrowable("upload-file", "queryUploadTasks: ", e);
        }
        return tasks;
    }

    private static ContentValues toContentValues(UploadTask task) {
        // The JSON holds all four fields, which is why queryTasks reads only upload_item.
        String text = new Gson().toJson(task);
        ContentValues values = new ContentValues();
        values.put("channel", task.getChannel());
        values.put("trigger_time", task.getTriggerTime());
        values.put("upload_item", text);
        values.put("item_md5", Md5Utils.md5(task.getFilePath()));
        return values;
    }

}
