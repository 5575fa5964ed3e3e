/*
 * Opens the stat cache SQLite file, whose name depends on the process. initDbName must run before
 * the constructor, which passes the static dbName to the superclass; StatCache.init keeps that
 * order. The schema version is 4, and table creation and upgrades are left to StatCacheTable.
 * dropDatabase deletes the file under the current name during corruption recovery.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.DeviceInfoUtils;

public final class StatCacheDbHelper extends SQLiteOpenHelper {
    private static String dbName;

    static void initDbName(String processName) {
        String suffix = DeviceInfoUtils.substringAfterLast(processName, ":");
        StringBuilder stringBuilder = new StringBuilder();
        // When isMainProcess accepts the name, the file is bigo_stats.db; otherwise the part that
        // substringAfterLast returns for ':' is appended, giving bigo_stats_<suffix>.db, so each
        // such process keeps a separate database.
        stringBuilder.append(DeviceInfoUtils.isMainProcess(processName) ? "bigo_stats" : "bigo_stats_".concat(String.valueOf(suffix)));
        stringBuilder.append(".db");
        dbName = stringBuilder.toString();
    }

    static void dropDatabase() {
        Context context = AppContext.getContext();
        if (context == null) {
            // Without an application context, nothing is deleted or logged.
            return;
        }
        context.deleteDatabase(dbName);
        StringBuilder stringBuilder = new StringBuilder("drop statsdb:");
        stringBuilder.append(dbName);
        BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
    }

    StatCacheDbHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, dbName, null, 4, errorHandler);
        StringBuilder stringBuilder = new StringBuilder("StatCacheDbHelper :");
        stringBuilder.append(dbName);
        Log.d("BLiveStatisSDK", stringBuilder.toString());
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StatCacheTable.createTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        StatCacheTable.upgradeTable(db, oldVersion);
    }
}
