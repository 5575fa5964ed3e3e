/*
 * Opens the per-user message database, one file per user id, at schema version 1. It creates the
 * push_messages table the first time the file is created and logs open, close and upgrade events.
 */
package sg.bigo.sdk.push.database.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.database.table.MessageTable;

final class MessageDbHelper extends SQLiteOpenHelper {
    private Context appContext;
    private final String uid;

    /**
     * Builds the database file name from the id, e.g. id 123 gives push_u123.db, so each user's
     * messages live in a separate file.
     */
    private static String dbFileName(String userId) {
        StringBuilder sb = new StringBuilder("push_u");
        sb.append(userId);
        sb.append(".db");
        return sb.toString();
    }

    MessageDbHelper(Context context, String userId) {
        super(context, dbFileName(userId), null, 1);
        this.appContext = context.getApplicationContext();
        this.uid = userId;
        StringBuilder sb = new StringBuilder("MessageSQLiteOpenHelper, init, database ");
        sb.append(dbFileName(userId));
        sb.append(" init");
        PushManager2.logDebug("bigo-push", sb.toString());
    }

    /**
     * DatabaseFactory compares this id with the requested one to decide whether the cached helper
     * can be reused.
     */
    final String getUid() {
        return this.uid;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no schema yet, so the table is
        // created once per user file.
        MessageTable.createTable(db);
    }

    @Override
    public final synchronized void close() {
        // Closing the helper also closes any database it opened, which DatabaseFactory relies on
        // when switching users.
        super.close();
        StringBuilder sb = new StringBuilder("MessageSQLiteOpenHelper, database ");
        sb.append(dbFileName(this.uid));
        sb.append(" closed");
        PushManager2.logDebug("bigo-push", sb.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PushManager2.logInfo("bigo-push", "MessageSQLiteOpenHelper#onUpgrade:" + oldVersion + " -> " + newVersion);
        // Times the upgrade step in uptime milliseconds for the log line below.
        long start = SystemClock.uptimeMillis();
        MessageTable.upgrade();
        PushManager2.logInfo("bigo-push", "MessageSQLiteOpenHelper#onUpgrade done, time:" + (SystemClock.uptimeMillis() - start));
    }
}
