/*
 * Recovers from a corrupt stat database. On the first corruption report it logs the path, sets the
 * shared StatCache.corrupted flag, deletes the database file and builds a fresh helper through
 * StatCache.init with the same context and name. The flag is only ever set, so any later report is
 * ignored.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;

final class CorruptionHandler implements DatabaseErrorHandler {
    final Context context;
    final String dbName;

    CorruptionHandler(Context context, String name) {
        this.context = context;
        this.dbName = name;
    }

    @Override
    public final void onCorruption(SQLiteDatabase db) {
        if (!StatCache.corrupted) {
            StringBuilder stringBuilder = new StringBuilder("statdb error happen:");
            stringBuilder.append(db.getPath());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
            StatCache.corrupted = true;
            StatCacheDbHelper.dropDatabase();
            StatCache.init(context, dbName);
        }
    }
}
