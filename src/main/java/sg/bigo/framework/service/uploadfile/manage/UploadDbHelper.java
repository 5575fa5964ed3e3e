/*
 * Opens the upload_record SQLite database at schema version 2, with one table of the same name. An
 * upgrade drops the table and rebuilds it, so stored records are lost.
 */
package sg.bigo.framework.service.uploadfile.manage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UploadDbHelper extends SQLiteOpenHelper {


    public UploadDbHelper(Context context) {
        super(context, "upload_record", null, 2);
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {
        // trigger_time is UNIQUE, so under CONFLICT_REPLACE an insert that reuses a time replaces
        // the older row; item_md5 has no such rule.
        db.execSQL("CREATE TABLE " + "upload_record" + " (" +
                "task_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "channel" + " INTEGER, " +
                "trigger_time" + " INTEGER UNIQUE, " +
                "upload_item" + " TEXT, " +
                "item_md5" + " TEXT )");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "upload_record");
        onCreate(db);
    }
}
