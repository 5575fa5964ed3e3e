/*
 * Keeps cache entries in the SQLite table stat_cache and batches writes. insertEntry and
 * removeEntry only queue entries in memory; a runnable scheduled one second later drains its queue
 * into one transaction, and it runs at once on the caller's thread when more than 20 entries are
 * queued. Each non-empty flush schedules another, and the chain stops when a run finds its queue
 * empty and clears its timer field. queryEntries applies pending deletes before reading and adds
 * still-queued inserts to its result. deleteExpired enforces the age and row limits that
 * setRetention sets.
 */
package sg.bigo.sdk.blivestat.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.log.DebugLog;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

final class StatCacheTable {

    /**
     * Primary key declared VARCHAR(32); a second row whose key is already stored is not written.
     */
    static String keyColumn = "value_key";
    private static String dataTypeColumn = "data_type";
    private static String createTimeColumn = "create_time";
    private static String priorityColumn = "priority";
    private static String valueColumn = "value";
    private static String valueLengthColumn = "value_length";
    /**
     * Column list that createTable appends to CREATE TABLE IF NOT EXISTS stat_cache; new files get
     * data_type here, and older files get it through addDataTypeColumnSql.
     */
    private static String createTableSql = new StringBuilder(" (").append(keyColumn).append(" VARCHAR(32) PRIMARY KEY NOT NULL, ").append(valueLengthColumn).append(" INTEGER DEFAULT 0, ").append(valueColumn).append(" BLOB, ").append(priorityColumn).append(" INTEGER DEFAULT 0, ").append(createTimeColumn).append(" BIGINT(64), ").append(dataTypeColumn).append(" INTEGER DEFAULT 0  )").toString();
    /**
     * Upgrade step for files older than version 4: adds data_type, which reads as 0 for existing
     * rows.
     */
    private static final String addDataTypeColumnSql = "ALTER TABLE stat_cache ADD COLUMN " + dataTypeColumn + " INTEGER DEFAULT 0;";
    /**
     * One permit, held around each insert or delete transaction, so at most one of those
     * transactions runs at a time.
     */
    static Semaphore lock = new Semaphore(1);
    /**
     * Row cap, 100000 by default; volatile so that a value from setRetention is seen by the thread
     * running deleteExpired.
     */
    private static volatile long maxCount = 100000;
    /**
     * Age limit, 14 days by default: 14 * 86400000 = 1209600000 ms, which still fits in the int
     * arithmetic done before widening to long.
     */
    private static volatile long expireTimeMs = 14 * 86400000;
    private static ConcurrentLinkedQueue<CacheEntry> insertQueue = new ConcurrentLinkedQueue();
    static ConcurrentLinkedQueue<CacheEntry> deleteQueue = new ConcurrentLinkedQueue();

    /**
     * Null means no insert flush is pending; insertEntry schedules one only then, and flushInserts
     * clears the field when it finds nothing to write.
     */
    private static volatile TaskExecutor.ScheduledTask flushTimer = null;
    private static Runnable flushRunnable = new InsertCacheTask();
    /**
     * Same rule as flushTimer, for deletions.
     */
    static volatile TaskExecutor.ScheduledTask deleteTimer = null;
    static Runnable deleteRunnable = new DeleteAllCacheTask();

    static boolean createTable(SQLiteDatabase db) {
        try {
            DebugLog.debug("BLiveStatisSDK", new StringBuilder("onCreate path:").append(db.getPath()).append(",version=").append(db.getVersion()).toString());
            StringBuilder createTableSqlBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append("stat_cache");
            createTableSqlBuilder.append(createTableSql);
            String createSql = createTableSqlBuilder.toString();
            // IF NOT EXISTS makes a repeat call a no-op rather than an error; any failure is
            // logged and reported as false instead of thrown.
            db.execSQL(createSql);
            DebugLog.debug("BLiveStatisSDK", "onCreate Table sql:" + createSql);
            return true;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder("create statCacheTable error:");
            stringBuilder.append(e.getMessage());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
            return false;
        }
    }

    static boolean upgradeTable(SQLiteDatabase db, int oldVersion) {
        try {
            DebugLog.debug("BLiveStatisSDK", "onUpgrade from " + oldVersion + " to 4");
            // Example: upgrading a version 3 file runs the ALTER once, after which its columns
            // match those that createTable makes.
            if (oldVersion < 4) {
                db.execSQL(addDataTypeColumnSql);
            }
            return true;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder("onUpgrade error:");
            stringBuilder.append(e.getMessage());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
            return false;
        }
    }

    static void flushInserts() {
        // The second check covers an entry queued after the first check but while flushTimer was
        // still set: insertEntry saw a pending timer and did not schedule, so returning here would
        // leave that entry waiting until the next insert.
        if (insertQueue.isEmpty()) {
            flushTimer = null;
            if (insertQueue.isEmpty()) {
                return;
            }
        }
        if (TextUtils.isEmpty("stat_cache")) {
            BLiveStatLog.warn("BLiveStatisSDK", "insert data from stat_cache error ");
            return;
        }
        long begin;
        StringBuilder stringBuilder;
        SQLiteDatabase db = StatCache.getWritableDb();
        // The write loop works on a copy instead of the live queue. Entries queued after the drain
        // wait for the next flush.
        ConcurrentLinkedQueue<CacheEntry> tempQueue = new ConcurrentLinkedQueue();
        CacheEntry polled;
        while ((polled = insertQueue.poll()) != null) {
            tempQueue.add(polled);
        }

        begin = SystemClock.elapsedRealtime();
        try {
            lock.acquire();
            db.beginTransaction();
            for (CacheEntry entry : tempQueue) {
                // getValue is non-null because insertEntry rejects entries without a value.
                int valueLength = entry.getValue().length;
                ContentValues values = new ContentValues();

                values.put(keyColumn, entry.getKey());
                values.put(valueLengthColumn, Integer.valueOf(valueLength));
                values.put(valueColumn, entry.getValue());
                values.put(priorityColumn, Integer.valueOf(entry.getPriority()));
                values.put(createTimeColumn, Long.valueOf(entry.getCreateTime()));
                values.put(dataTypeColumn, Integer.valueOf(entry.getDataType()));
                // insert returns -1 instead of throwing when a row cannot be stored, such as on a
                // duplicate key, so that row is skipped and the rest of the batch still commits.
                db.insert("stat_cache", null, values);
            }
            // An exception skips this line, so endTransaction rolls back the whole batch; the
            // drained entries are not put back in insertQueue.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            stringBuilder = new StringBuilder("insert error:");
            stringBuilder.append(e.getMessage());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
        } finally {
            db.endTransaction();
            lock.release();
        }

        // Rescheduling after every flush keeps draining in one-second steps. For example, five
        // queued entries are written, and the next run a second later finds the queue empty, sets
        // flushTimer to null and stops.
        flushTimer = TaskExecutor.schedule(flushRunnable, 1000);
        stringBuilder = new StringBuilder("insert data size:");
        stringBuilder.append(tempQueue.size());
        stringBuilder.append(", cost:");
        stringBuilder.append(SystemClock.elapsedRealtime() - begin);
        DebugLog.debug("BLiveStatisSDK", stringBuilder.toString());
    }

    static void flushDeletes() {
        if (deleteQueue.isEmpty()) {
            deleteTimer = null;
            if (deleteQueue.isEmpty()) {
                return;
            }
        }
        ConcurrentLinkedQueue<CacheEntry> tempQueue = new ConcurrentLinkedQueue();
        CacheEntry polled;
        while ((polled = deleteQueue.poll()) != null) {
            tempQueue.add(polled);
        }
        SQLiteDatabase db = StatCache.getWritableDb();
        long begin = SystemClock.elapsedRealtime();
        try {
            lock.acquire();
            db.beginTransaction();
            for (CacheEntry entry : tempQueue) {
                StringBuilder whereClauses = new StringBuilder();
                whereClauses.append(keyColumn);
                whereClauses.append(" = ?");
                // One parameterized delete per key; a key that is not in the table deletes nothing
                // and is not an error.
                db.delete("stat_cache", whereClauses.toString(), new String[]{entry.getKey()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("deleteAllCache error:");
            stringBuilder.append(e.getMessage());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
        } finally {
            db.endTransaction();
            lock.release();
        }
        // Reschedules like flushInserts; the chain ends on the first run that finds deleteQueue
        // empty.
        deleteTimer = TaskExecutor.schedule(deleteRunnable, 1000);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("deleteAllCache size:");
        stringBuilder2.append(tempQueue.size());
        stringBuilder2.append(" ,cost:");
        stringBuilder2.append(SystemClock.elapsedRealtime() - begin);
        DebugLog.debug("BLiveStatisSDK", stringBuilder2.toString());
    }

    static boolean removeEntry(CacheEntry entry) {
        if (TextUtils.isEmpty("stat_cache") || entry == null) {
            DebugLog.debug("BLiveStatisSDK", "delete data from stat_cache error ");
            return false;
        }

        // An entry still waiting for insert never reached the database, so dropping it from the
        // queue is enough; the match uses CacheEntry.equals, which compares key and creation time.
        if (insertQueue.remove(entry)) {
            StringBuilder stringBuilder = new StringBuilder("delete data key from memory:");
            stringBuilder.append(entry.getKey());
            DebugLog.debug("BLiveStatisSDK", stringBuilder.toString());
            return true;
        }

        deleteQueue.add(entry);
        // The 21st pending delete cancels the timer and flushes on the calling thread; with fewer,
        // one flush is scheduled a second later unless one is already pending. The method returns
        // true whether or not a matching row exists.
        if (deleteQueue.size() > 20) {
            TaskExecutor.cancel(deleteTimer);
            deleteRunnable.run();
        } else if (deleteTimer == null) {
            deleteTimer = TaskExecutor.schedule(deleteRunnable, 1000);
        }
        return true;
    }

    static boolean insertEntry(CacheEntry entry) {
        // A null entry or a null payload is refused with false, and nothing is queued.
        if (entry == null || entry.getValue() == null) {
            BLiveStatLog.warn("BLiveStatisSDK", "insert value is null ");
            return false;
        }
        insertQueue.add(entry);
        // Same threshold as deletions: the 21st queued entry forces an immediate flush on the
        // caller's thread, and that flush also schedules the next run.
        if (insertQueue.size() > 20) {
            TaskExecutor.cancel(flushTimer);
            flushRunnable.run();
        } else if (flushTimer == null) {
            flushTimer = TaskExecutor.schedule(flushRunnable, 1000);
        }
        return true;
    }

    /**
     * Reads the 1000 newest rows by create_time and returns the creation time of the 1000th one,
     * or -1 when fewer than 1000 rows are stored or the read fails. Example: with 2500 rows it
     * returns the time of the 1000th newest; with 999 rows it returns -1. Queued inserts and
     * deletes are not taken into account.
     */
    static long getDivideTime() {
        long divideTime = -1;
        StringBuilder stringBuilder;
        stringBuilder = new StringBuilder("  SELECT ");
        stringBuilder
                .append(keyColumn)
                .append(" ,")
                .append(createTimeColumn)
                .append(", ")
                .append(priorityColumn)
                .append(", ")
                .append(valueColumn)
                .append(" FROM ")
                .append("stat_cache")
                .append(" ORDER BY ")
                .append(createTimeColumn).append(" DESC  LIMIT ").append(1000);
        Cursor cursor = StatCache.getReadableDb().rawQuery(stringBuilder.toString(), null);
        try {
            if (cursor.getCount() >= 1000) {
                cursor.moveToLast();
                divideTime = cursor.getLong(cursor.getColumnIndexOrThrow(createTimeColumn));
            }
        } catch (Exception e) {
            stringBuilder = new StringBuilder("getDivideTime error:");
            stringBuilder.append(e.getMessage());
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
        } finally {
            cursor.close();
        }
        StringBuilder stringBuilder2 = new StringBuilder("getDivideTime divideTime is:");
        stringBuilder2.append(divideTime);
        DebugLog.debug("BLiveStatisSDK", stringBuilder2.toString());
        return divideTime;
    }

    static void deleteExpired() {
        StringBuilder stringBuilder;
        StringBuilder stringBuilder2;

        long now = System.currentTimeMillis();
        SQLiteDatabase db = StatCache.getWritableDb();
        stringBuilder = new StringBuilder("DELETE FROM ");
        stringBuilder.append("stat_cache");
        // Ages are measured against System.currentTimeMillis, so create_time must be wall-clock
        // milliseconds. With the 14-day default, a row created 15 days ago is removed and one from
        // 13 days ago stays.
        stringBuilder.append(" WHERE (").append(now).append("-").append(createTimeColumn).append(") > ").append(expireTimeMs);
        try {
            db.execSQL(stringBuilder.toString());
            BLiveStatLog.info("BLiveStatisSDK", "deleteExpireData");
        } catch (Exception e) {
            stringBuilder2 = new StringBuilder("deleteExpireData error:");
            stringBuilder2.append(e.getMessage());
            stringBuilder2.append(",table:");
            stringBuilder2.append("stat_cache");
            BLiveStatLog.warn("BLiveStatisSDK", stringBuilder2.toString());
        }

        db = StatCache.getWritableDb();
        // Rows are counted after the age delete, so expired rows do not count toward the cap.
        int dataSize = countRows(db);
        if (((long) dataSize) >= maxCount) {
            stringBuilder2 = new StringBuilder("will deleteExceedCacheData dataSize=");
            stringBuilder2.append(dataSize);
            BLiveStatLog.info("BLiveStatisSDK", stringBuilder2.toString());
            stringBuilder2 = new StringBuilder("DELETE FROM ");
            stringBuilder2.append("stat_cache");
            // Keeps the maxCount newest rows by create_time and deletes the rest. For example,
            // with a cap of 100000 and 100500 rows the 500 oldest go; at exactly 100000 rows the
            // statement runs but deletes nothing.
            stringBuilder2.append(" WHERE " + keyColumn + " NOT IN ( SELECT " + keyColumn + " FROM stat_cache ORDER BY " + createTimeColumn + " DESC  LIMIT " + maxCount + " )");

            try {
                db.execSQL(stringBuilder2.toString());
                BLiveStatLog.info("BLiveStatisSDK", "deleteExceedCacheData finish");
            } catch (Exception e2) {
                StringBuilder stringBuilder3 = new StringBuilder("deleteExceedCacheData error:");
                stringBuilder3.append(e2.getMessage());
                stringBuilder3.append(",table:");
                stringBuilder3.append("stat_cache");
                BLiveStatLog.warn("BLiveStatisSDK", stringBuilder3.toString());
            }
            return;
        }
        return;
    }

    /**
     * Returns up to 150 of the newest rows whose create_time is below ts, or at or above ts when
     * isGreaterThan is true; poll on the returned queue hands them out in CacheEntry order.
     */
    static PriorityBlockingQueue<CacheEntry> getDataBeforeTime(long ts, boolean isGreaterThan) {
        if (TextUtils.isEmpty("stat_cache")) {
            DebugLog.debug("BLiveStatisSDK", "getDataBeforeTime TableName:stat_cache");
            return new PriorityBlockingQueue(8);
        }

        String symbol = " < ";
        if (isGreaterThan) {

            symbol = " >= ";
        }

        StringBuilder sql = new StringBuilder("  SELECT ")
                .append(keyColumn).append(" ,")
                .append(createTimeColumn)
                .append(", ")
                .append(priorityColumn)
                .append(", ")
                .append(valueColumn)
                .append(", ")
                .append(dataTypeColumn)
                .append(" FROM ").append("stat_cache").append(" WHERE ")
                .append(createTimeColumn).append(symbol).append(ts).append(" ORDER BY ")
                .append(createTimeColumn).append(" DESC  LIMIT ")
                .append(150);
        return queryEntries(sql.toString());
    }

    private static PriorityBlockingQueue<CacheEntry> queryEntries(String statement) {
        PriorityBlockingQueue<CacheEntry> dataPriorityQueue = new PriorityBlockingQueue(8);

        // Pending deletes are written first, on the caller's thread, so rows already removed
        // through removeEntry are not read back; flushDeletes then schedules its own next run.
        if (!deleteQueue.isEmpty()) {
            TaskExecutor.cancel(deleteTimer);
            deleteTimer = null;
            deleteRunnable.run();
        }
        Cursor cursor = StatCache.getReadableDb().rawQuery(statement, null);
        while (cursor.moveToNext()) {
            // A row that fails to read is logged and skipped, and the remaining rows are still
            // returned.
            try {
                CacheEntry entry = new CacheEntry();
                int keyIndex = cursor.getColumnIndexOrThrow(keyColumn);
                int timeIndex = cursor.getColumnIndexOrThrow(createTimeColumn);
                int priorityIndex = cursor.getColumnIndexOrThrow(priorityColumn);
                int valueIndex = cursor.getColumnIndexOrThrow(valueColumn);
                int dataTypeIndex = cursor.getColumnIndexOrThrow(dataTypeColumn);
                entry.setKey(cursor.getString(keyIndex));
                entry.setCreateTime(cursor.getLong(timeIndex));
                entry.setPriority(cursor.getInt(priorityIndex));
                entry.setValue(cursor.getBlob(valueIndex));
                entry.setDataType(cursor.getInt(dataTypeIndex));
                dataPriorityQueue.add(entry);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder("getStatCacheData error:");
                stringBuilder.append(e.getMessage());
                BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
            }
        }
        cursor.close();
        if (!insertQueue.isEmpty()) {
            // Queued inserts are added without the time filter or the 150 limit, so the result can
            // hold more than 150 entries, including entries outside the requested range.
            dataPriorityQueue.addAll(insertQueue);
        }
        StringBuilder stringBuilder2 = new StringBuilder("getStatCacheData dataSize is:");
        stringBuilder2.append(dataPriorityQueue.size());
        DebugLog.debug("BLiveStatisSDK", stringBuilder2.toString());
        return dataPriorityQueue;
    }

    /**
     * Returns 0 when the cursor is null or the count cannot be read.
     */
    private static int countRows(SQLiteDatabase db) {
        int dataSize = 0;
        if (TextUtils.isEmpty("stat_cache")) {
            return 0;
        }
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT count(*) as " + "sizeCount" + " FROM " + "stat_cache", null);
        if (cursor == null) {
            DebugLog.debug("BLiveStatisSDK", "dataSizeInDb cursor is null, table:stat_cache");
            return 0;
        }

        try {
            while (cursor.moveToNext()) {
                // COUNT(*) yields one row, so the loop leaves dataSize at that row's value.
                dataSize = cursor.getInt(cursor.getColumnIndex("sizeCount"));
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("get db size error:");
            sb.append(e.getMessage());
            sb.append(",table:");
            sb.append("stat_cache");
            BLiveStatLog.warn("BLiveStatisSDK", sb.toString());
        } finally {
            cursor.close();
        }

        StringBuilder sb2 = new StringBuilder("cacheDB size:").append(dataSize);
        DebugLog.debug("BLiveStatisSDK", sb2.toString());
        return dataSize;
    }

    /**
     * 设置持久化缓存数据最大保留天数和最大条数
     */
    static synchronized void setRetention(int retentionDays, int maxCount) {
        // Days become milliseconds through retentionDays * 24 * 3600, computed in int before
        // widening, so it holds up to 24855 days. For example, 7 days gives 604800 seconds, which
        // is 604800000 ms.
        expireTimeMs = (long) ((retentionDays * 24) * 3600) * 1000;
        // The parameter shadows the field, hence the class-qualified assignment; the new cap takes
        // effect on the next deleteExpired.
        StatCacheTable.maxCount = (long) maxCount;

        StringBuilder sb = new StringBuilder("setExpireTimeAndMaxCount")
                .append(" dayNum=:")
                .append(retentionDays)
                .append(" , maxCount=").append(maxCount);
        BLiveStatLog.info("BLiveStatisSDK", sb.toString());
    }

}
