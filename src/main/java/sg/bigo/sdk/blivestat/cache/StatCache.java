/*
 * Static front for the persistent stat cache: it holds the one StatCacheDbHelper and passes
 * storage, retention and queries on to StatCacheTable. init must run before any database access,
 * because getReadableDb and getWritableDb throw until a helper exists. init can run again, as
 * CorruptionHandler does, and then closes the previous helper before replacing it.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.MD5Utils;

public final class StatCache {
    /**
     * Set by CorruptionHandler on its first recovery, so later corruption reports do not drop the
     * database again.
     */
    static boolean corrupted = false;
    private static StatCacheDbHelper dbHelper;

    private static void checkInitialized() {
        if (dbHelper == null) {
            throw new IllegalArgumentException("statDb has not been init !!!! should call initStatDb first");
        }
    }

    static SQLiteDatabase getReadableDb() {
        checkInitialized();
        return dbHelper.getReadableDatabase();
    }

    static SQLiteDatabase getWritableDb() {
        checkInitialized();
        return dbHelper.getWritableDatabase();
    }

    public static void init(Context context, String name) {

        if (dbHelper != null) {
            try {
                dbHelper.close();
            } catch (IllegalStateException e) {
                // onCorruption can run while the helper is still opening, when it cannot be closed.
            }
        }
        StatCacheDbHelper.initDbName(name);
        // The handler gets the same context and name so that recovery can rebuild an identical
        // helper.
        dbHelper = new StatCacheDbHelper(context, new CorruptionHandler(context, name));
    }

    public static void setRetention(int dayNum, int maxSize) {
        StatCacheTable.setRetention(dayNum, maxSize);
    }

    public static boolean addEntry(CacheEntry entry) {
        return StatCacheTable.insertEntry(entry);
    }

    public static boolean removeEntry(CacheEntry entry) {
        return StatCacheTable.removeEntry(entry);
    }

    public static String generateKey() {
        String md5Key;
        try {
            // The key mixes a random UUID, the elapsed-realtime clock and a random int below
            // 10000000, then hashes the result with MD5Utils.
            md5Key = MD5Utils.md5(UUID.randomUUID().toString() + SystemClock.elapsedRealtime() + new Random().nextInt(10000000));
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder("stat cache generate key e:");
            stringBuilder.append(e.getLocalizedMessage());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
            // If hashing throws, a UUID with its dashes removed is used instead; that string is 32
            // characters long.
            md5Key = UUID.randomUUID().toString().replace("-", "");
        }
        // Only keys longer than 32 characters are shortened, to their first 31; a 32-character key
        // is returned as is and fits the VARCHAR(32) key column.
        if (md5Key.length() > 32) {
            return md5Key.substring(0, 31);
        }
        return md5Key;
    }

    public static PriorityBlockingQueue<CacheEntry> getDataBeforeTime(long checkPoint, boolean greaterThan) {
        return StatCacheTable.getDataBeforeTime(checkPoint, greaterThan);
    }

    public static long getDivideTime() {
        return StatCacheTable.getDivideTime();
    }

    public static void clearExpired() {
        StatCacheTable.deleteExpired();
    }
}
