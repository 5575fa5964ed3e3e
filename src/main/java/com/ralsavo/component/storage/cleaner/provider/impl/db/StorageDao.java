/*
 * Keeps the entry table, an in-memory sorted list of the same rows and a running total of their
 * sizes in step. loadCache rebuilds the list and recounts the total from the table whenever the
 * soft reference has been cleared, and the public methods call it before their work. insert and
 * delete change the row inside a transaction and commit only after the list is updated, so a list
 * found cleared mid-call rolls the row back and returns false. Entries that report
 * isFromProvider() false are matched by id to cached ones first.
 */
package com.ralsavo.component.storage.cleaner.provider.impl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.facebook.common.references.OOMSoftReference;
import com.ralsavo.component.storage.cleaner.StorageData;
import com.ralsavo.component.storage.cleaner.provider.sortedlist.BatchList;
import com.ralsavo.component.storage.cleaner.provider2.StorageManager;
import com.ralsavo.component.storage.cleaner.util.StorageLog;
import com.ralsavo.component.storage.cleaner.util.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class StorageDao {
  private static final String TABLE_NAME = "bigo_storage";

  private DatabaseHelper dbHelper;
  /**
   * A null get() means the list was cleared and loadCache must rebuild it.
   */
  private OOMSoftReference<BatchList<StorageData>> cache;

  /**
   * Order matters: loadCache reads cursor columns by position, id 0, date 1, count 2, size 3.
   */
  private String[] columns = {"id", "date", "count", "size"};
  /**
   * Set by each rebuild, then adjusted by insert, delete and deleteAll.
   */
  private AtomicLong totalSize = new AtomicLong(0);

  public StorageDao(Context context) {
    dbHelper = new DatabaseHelper(context);
    cache = new OOMSoftReference<>();
  }

  public final List<StorageData> getEntries() {
    logDebug("provideData");

    BatchList<StorageData> datas = cache.get();
    if (datas == null) {
      logDebug("provideData checkCache");
      datas = loadCache();
    }
    // A read-only live view of the cached list; read it with size() and get(i), since
    // SortedItemList has no iterator.
    return Collections.unmodifiableList(datas);
  }

  public final long getTotalSize() {
    // Reloads a cleared cache, recounting the total, before the total is read.
    loadCache();
    return totalSize.get();
  }

  public final boolean update(StorageData data) {
    // A non-provider query with no cached match stays as given, skips the block below and returns
    // true with nothing changed.
    data = resolve(data);
    boolean result = true;
    if (data != null && data.isFromProvider()) {
      logDebug("updateSingeData");

      // 初始化缓存
      loadCache();

      SQLiteDatabase db = dbHelper.getWritableDatabase();
      final Date date = new Date();
      if (data != null) {
        ContentValues values = new ContentValues();
        values.put("id", data.getId());
        // Count is written as the entry's count plus one, e.g. 2 becomes 3, with the current time
        // as its date.
        values.put("count", (data.getCount() + 1));
        values.put("date", StorageUtils.formatDate(date));
        values.put("size", data.getSize());

        long updated = db.update(TABLE_NAME, values, "id = ?", new String[] {data.getId()});
        result &= updated > 0;
      }

      if (result) {
        if (data != null) {
          BatchList<StorageData> datas = cache.get();
          if (datas == null) {
            datas = loadCache();
          }
          // Removed before its date and count change and re-added after, so the SortedList places
          // it again by compare with the new values.
          datas.remove(data);
          data = resolve(data);
          data.setModifyDate(date);
          data.incrementCount();
          datas.add(data);
        }
        logDebug("updateSingeData - ok");
      } else {
        logDebug("updateSingeData - not ok");
      }
    }
    return result;
  }

  public final boolean insert(StorageData data) {
    if (data == null) return true;

    logDebug("insertSingleData");
    boolean cacheSuccess;
    // 初始化缓存
    loadCache();
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();

    boolean result = true;
    try {
      if (data != null) {
        ContentValues values = new ContentValues();
        values.put("id", data.getId());
        values.put("count", data.getCount());
        values.put("date", StorageUtils.formatDate(data.getModifyDate()));
        values.put("size", data.getSize());

        // REPLACE removes any row holding the same unique id first, so re-inserting an id
        // overwrites it; a negative row id means the write failed.
        long inserted = db.replace(TABLE_NAME, null, values);
        result &= inserted > 0;
      }

      if (result) {
        // 写入缓存
        BatchList<StorageData> cache = this.cache.get();
        if (cache == null) {
          cache = loadCache();
          cacheSuccess = false;
        } else {
          cacheSuccess = true;
          // REPLACE overwrote the row of an id already stored, so its cached entry and size go too.
          StorageData replaced = findById(data.getId());
          if (replaced != null) {
            cache.remove(replaced);
            totalSize.addAndGet(-replaced.getSize());
          }
          cache.add(data);
        }

        // A cleared list was only reloaded, not given this entry, so returning here skips
        // setTransactionSuccessful and endTransaction rolls the row back.
        if (!cacheSuccess) {
          return false;
        }
        db.setTransactionSuccessful();

        // With the replaced size already subtracted, re-inserting an id of size 100 as size 40
        // moves the total by -60 in all.
        if (data != null && data.getSize() != 0) {
          // 更新总大小
          totalSize.addAndGet(data.getSize());
        }
        logDebug("insertSingleData ok");
      } else {
        logDebug("insertSingleData not ok");
      }
    } finally {
      db.endTransaction();
    }
    return result;
  }

  public final boolean delete(StorageData data) {
    if (data == null) return true;

    logDebug("deleteSingleData");
    boolean cacheSuccess;
    // 初始化缓存
    loadCache();
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Resolved after loadCache so the cached instance, with its size, is what gets removed from
    // the list and subtracted.
    data = resolve(data);

    boolean result;
    db.beginTransaction();
    try {
      result = deleteRow(db, data);

      if (result) {
        BatchList<StorageData> cache = this.cache.get();
        if (cache == null) {
          cache = loadCache();
          cacheSuccess = false;
        } else {
          cacheSuccess = true;
          cache.remove(data);
        }

        // As in insert, no commit happens here, so the row is restored and false returned.
        if (!cacheSuccess) {
          logDebug("deleteSingleData removeCache not ok");
          return false;
        }

        // 更新总大小
        if (data != null && data.getSize() != 0) {
          totalSize.addAndGet(-data.getSize());
        }
        db.setTransactionSuccessful();
        logDebug("deleteSingleData ok");
      } else {
        logDebug("deleteSingleData not ok");
      }
    } finally {
      db.endTransaction();
    }
    return result;
  }

  public final boolean deleteAll(List<StorageData> datas) {
    if (StorageUtils.isEmpty(datas)) return true;

    logDebug("deleteBulkData");
    boolean cacheSuccess;
    // 初始化缓存
    loadCache();
    List<StorageData> successData = new ArrayList<>(datas.size());

    if (!StorageUtils.isEmpty(datas)) {
      // Non-provider entries in the caller's list are replaced in place by cached ones with the
      // same id; those left unmatched are skipped below.
      List<StorageData> queryStorageDataList = fillFromCache(datas);
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();

      try {
        for (StorageData data : queryStorageDataList) {
          if (data == null || !data.isFromProvider()) continue;
          // A failed row is left out of successData, so it stays cached and counted, and the
          // method still returns true.
          if (!deleteRow(db, data)) {
            logDebug("deleteBulkData not ok - %s", data);
            continue;
          }
          successData.add(data);
        }

        if (!StorageUtils.isEmpty(successData)) {
          BatchList<StorageData> cache = this.cache.get();
          if (cache == null) {
            cache = loadCache();
            cacheSuccess = false;
          } else {
            cacheSuccess = true;
            cache.removeAll(successData);
          }

          if (!cacheSuccess) {
            logDebug("deleteBulkData removeFromCache not ok");
            return false;
          }
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    // Subtracted only after the commit, by the summed sizes of the rows actually deleted.
    subtractSize(successData);
    logDebug("deleteBulkData ok");
    return true;
  }

  private static boolean deleteRow(SQLiteDatabase db, StorageData data) {
    // Null counts as success; otherwise at least one row with the id must be removed.
    if (data == null) return true;

    int retValue = db.delete(TABLE_NAME, "id = ?", new String[] {data.getId()});
    return retValue > 0;
  }

  /**
   * Synchronized so concurrent callers finding the cache cleared fill it once. The list is
   * published before rows are read, the batch defers SortedList's work until endBatch, and the
   * finally block sets the total even when reading stops early, to the sizes read so far.
   */
  private synchronized BatchList<StorageData> loadCache() {
    BatchList<StorageData> list;
    if (!StorageUtils.isEmpty(cache)) {
      list = cache.get();
    } else {
      logDebug("cache none, start load list");
      list = StorageManager.getInstance().getCacheList();
      cache.set(list);

      SQLiteDatabase db = dbHelper.getReadableDatabase();
      Cursor cursor = db.rawQuery("SELECT " + joinColumns(columns) + " FROM " + TABLE_NAME, null);

      long currentSize = 0;
      list.beginBatch();
      try {
        if (cursor.moveToFirst()) {
          do {
            StorageData data = new StorageData(true, cursor.getString(0), cursor.getLong(3));
            data.setCount(cursor.getInt(2));
            // A date that fails to parse, such as the empty string written for a null date, reads
            // back as the time of loading.
            data.setModifyDate(StorageUtils.parseDate(cursor.getString(1)));
            list.add(data);
            currentSize += data.getSize();
          } while (cursor.moveToNext());
        }
        logDebug("list load finish-size:%d", list.size());
      } finally {
        totalSize.set(currentSize);

        list.endBatch();
        cursor.close();
      }
    }
    return list;
  }

  private void subtractSize(List<StorageData> queryDataList) {
    // Null entries are skipped; e.g. sizes 10 and 30 lower the total by 40 in one step.
    if (StorageUtils.isEmpty(queryDataList)) return;

    long totalSubSize = 0;
    for (StorageData data : queryDataList) {
      if (data != null) {
        totalSubSize += data.getSize();
      }
    }
    if (totalSubSize != 0) {
      totalSize.addAndGet(-totalSubSize);
    }
  }

  /**
   * The query must not be null; a non-provider query is swapped for the cached entry with its id
   * when one exists.
   */
  private StorageData resolve(StorageData query) {
    if (!query.isFromProvider()) {
      StorageData r = findById(query.getId());
      if (r != null) {
        query = r;
      }
    }
    return query;
  }

  /**
   * Mutates and returns the given list, so it must support set. If every entry is null or from the
   * provider the cache is not touched; otherwise each cached entry is compared by id with each
   * pending query.
   */
  private List<StorageData> fillFromCache(List<StorageData> queryList) {
    if (StorageUtils.isEmpty(queryList)) return queryList;

    boolean fillAll = false;
    final int listSize = queryList.size();
    boolean[] isFound = new boolean[listSize];
    for (int i = 0; i < listSize; i++) {
      StorageData data = queryList.get(i);
      if (data == null || data.isFromProvider()) {
        isFound[i] = true;
      } else {
        fillAll = true;
      }
    }

    if (!fillAll) return queryList;

    BatchList<StorageData> list = cache.get();
    if (list == null) {
      list = loadCache();
    }

    int size = list.size();
    for (int i = 0; i < size; i++) {
      StorageData data = list.get(i);
      if (data == null) continue;
      for (int j = 0; j < listSize; j++) {
        if (isFound[j]) continue;

        StorageData query = queryList.get(j);
        if (query == null) {
          isFound[j] = true;
          continue;
        }

        if (data.getId().equals(query.getId())) {
          isFound[j] = true;
          queryList.set(j, data); // fill
        }
      }
    }
    return queryList;
  }

  /**
   * Linear scan by id; a null or empty id returns null without loading anything.
   */
  private StorageData findById(String id) {
    if (TextUtils.isEmpty(id)) return null;

    BatchList<StorageData> list = cache.get();
    if (list == null) {
      list = loadCache();
    }

    int size = list.size();
    for (int i = 0; i < size; i++) {
      StorageData data = list.get(i);
      if (data == null) continue;
      if (id.equals(data.getId())) {
        return data;
      }
    }
    return null;
  }

  /**
   * Gives id,date,count,size for the default columns; a null or empty array selects *.
   */
  private static String joinColumns(String[] columns) {
    if (StorageUtils.isEmpty(columns)) {
      return "*";
    }

    StringBuilder result = new StringBuilder();
    for (int i = 0; i < columns.length - 1; i++) {
      result.append(columns[i]);
      result.append(",");
    }
    result.append(columns[columns.length - 1]);
    return result.toString();
  }

  private static void logDebug(String msgFmt, Object... args) {
    StorageLog.logInfo("StorageDBHelper", String.format(Locale.US, msgFmt, args));
  }
}
