/*
 * Opens the SQLite file holding one row per stored entry and creates its table on first use.
 */
package com.ralsavo.component.storage.cleaner.provider.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "bigo_storage.db";
  private static final String TABLE_NAME = "bigo_storage";
  /**
   * Column id is UNIQUE, which lets StorageDao.insert use REPLACE to overwrite an entry with the
   * same id; date is kept as text.
   */
  private static final String TABLE_CREATE =
      "CREATE TABLE IF NOT EXISTS "
          + TABLE_NAME
          + " ("
          + "_id INTEGER PRIMARY KEY,"
          + "id TEXT UNIQUE,"
          + "size INTEGER,"
          + "date TEXT,"
          + "count INTEGER"
          + ")";

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL(TABLE_CREATE);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any version change drops the table with all its rows and recreates it empty.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    onCreate(db);
  }
}
