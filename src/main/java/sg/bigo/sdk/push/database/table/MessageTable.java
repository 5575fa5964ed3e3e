/*
 * Holds the schema for the per-user push message table.
 */
package sg.bigo.sdk.push.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class MessageTable implements BaseColumns {
    /**
     * Creates push_messages with an autoincrement _id, defaults for optional columns, and a UNIQUE
     * (type, sub_type, seq) key that makes duplicate messages fail plain inserts.
     */
    public static final void createTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE push_messages(_id INTEGER PRIMARY KEY AUTOINCREMENT, origin INTEGER DEFAULT -1,type INTEGER NOT NULL, sub_type INTEGER NOT NULL, seq INTEGER NOT NULL,content TEXT,time INTEGER DEFAULT 0,receive_time INTEGER DEFAULT 0,ack_status INTEGER DEFAULT 0,UNIQUE(type,sub_type,seq));");
    }

    public static final void upgrade() {
    }
}
