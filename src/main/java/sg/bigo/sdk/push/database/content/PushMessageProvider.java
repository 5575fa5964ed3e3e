/*
 * Exposes each user's push_messages table through a content provider, routing query, insert, bulk
 * insert, delete and update to the database file of the user named by the uid query parameter.
 * Each operation first makes sure the URI matcher exists, extracts the uid, gets that user's
 * database from DatabaseFactory, and only then checks that the URI names the push_messages path.
 * Failures are logged and returned as null for query and insert, or -1 for bulk insert, delete and
 * update, rather than thrown. onCreate must run before any operation so DatabaseFactory has a
 * context.
 */
package sg.bigo.sdk.push.database.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.push.PushManager2;

public class PushMessageProvider extends ContentProvider {
    /**
     * Set once, lazily; volatile because initUriMatcher reads it outside the lock as its fast
     * path.
     */
    private volatile static String authority = null;
    /**
     * Maps the single path push_messages under the authority to code 1; every other URI yields
     * NO_MATCH.
     */
    private static UriMatcher uriMatcher = null;
    private static final String TABLE_NAME = "push_messages";
    /**
     * Query parameter carrying the user id that selects which database file an operation touches.
     */
    private static final String QUERY_PARAMETER = "uid";

    /**
     * Builds the authority and matcher once per process, e.g. package com.example.app gives
     * authority com.example.app.content.provider.pushmsg. Every entry point calls it first because
     * static callers such as buildPushMessagesUri can run before onCreate.
     */
    private static void initUriMatcher(Context context) {
        if (authority == null) {
            synchronized (PushMessageProvider.class) {
                if (authority == null) {
                    authority = context.getPackageName() + ".content.provider.pushmsg";
                    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                    matcher.addURI(authority, TABLE_NAME, 1);
                    uriMatcher = matcher;
                }
            }
        }
    }

    public static Uri buildPushMessagesUri(String uid) {
        initUriMatcher(PushManager2.getAppContext());
        return new Uri.Builder().scheme("content").authority(authority).appendQueryParameter(QUERY_PARAMETER, uid).appendPath("push_messages").build();
    }

    @Override
    public String getType(Uri uri) {
        initUriMatcher(PushManager2.getAppContext());
        // Only the push_messages directory URI has a MIME type; anything else returns null.
        if (uriMatcher.match(uri) != 1) {
            return null;
        }
        return "vnd.android.cursor.dir/vnd.bigo.push_message";
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Falls back to the SDK's stored context when the provider has none.
        if (context == null) {
            context = PushManager2.getAppContext();
        }
        // Seeds the shared application contexts only when they are still unset, so an earlier
        // initialisation is kept.
        if (AppContext.getContext() == null) {
            AppContext.init(context.getApplicationContext());
        }
        if (PushManager2.getAppContext() == null) {
            PushManager2.setAppContext(context.getApplicationContext());
        }
        PushManager2.logDebug("bigo-push", "PushMessageProvider#onCreate.");
        initUriMatcher(context);
        // Without this, DatabaseFactory.getDatabase returns null and every operation below fails.
        DatabaseFactory.setContext(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        initUriMatcher(PushManager2.getAppContext());
        PushManager2.logDebug("bigo-push", "PushMessageProvider#query push_messages table. uri:{" + uri + "}");
        // The database is opened before the URI check, so even a rejected URI can switch the
        // cached helper to its uid.
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            PushManager2.logError("bigo-push", "PushMessageProvider#query push_messages table error, db is null.");
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_NAME);
        if (uriMatcher.match(uri) != 1) {
            PushManager2.logError("bigo-push", "PushMessageProvider#query push_messages table with unknown uri:" + uri);
            return null;
        }
        // No grouping, having or limit; selection, arguments and sort order come straight from the
        // caller.
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        initUriMatcher(PushManager2.getAppContext());
        PushManager2.logDebug("bigo-push", "PushMessageProvider#insert push_messages table values[" + contentValues + "], uri:{" + uri + "}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            PushManager2.logError("bigo-push", "PushMessageProvider#insert push_messages table error, db is null.");
            return null;
        } else if (uriMatcher.match(uri) != 1) {
            PushManager2.logError("bigo-push", "PushMessageProvider#insert push_messages table with unknown uri:" + uri);
            return null;
        } else {
            boolean orReplace = false;
            // The flag key is not a column: it is read, then removed before writing so SQLite
            // never receives it.
            if (contentValues.containsKey("__sql_insert_or_replace__")) {
                orReplace = contentValues.getAsBoolean("__sql_insert_or_replace__").booleanValue();
                contentValues.remove("__sql_insert_or_replace__");
            }
            long rowId;
            if (orReplace) {
                // replace resolves a clash on the UNIQUE (type, sub_type, seq) key by swapping in
                // the new row, while insert fails and returns -1 on such a clash.
                rowId = database.replace(TABLE_NAME, null, contentValues);
            } else {
                rowId = database.insert(TABLE_NAME, null, contentValues);
            }
            // A positive row id yields the item URI, e.g. row 17 appends /17 to the path; any
            // other result returns null.
            if (rowId > 0) {
                return ContentUris.withAppendedId(uri, rowId);
            }
            return null;
        }
    }

    /**
     * Returns -1 when the database or URI is unusable, unlike the 0 that insertMessages gives for
     * an empty array, so callers can tell the two apart.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        initUriMatcher(PushManager2.getAppContext());
        PushManager2.logDebug("bigo-push", "PushMessageProvider#bulkInsert push_messages table, uri:{" + uri + "}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            PushManager2.logError("bigo-push", "PushMessageProvider#bulkInsert data into push_messages table error, db is null.");
            return -1;
        } else if (uriMatcher.match(uri) != 1) {
            PushManager2.logError("bigo-push", "PushMessageProvider#bulkInsert push_messages table with unknown uri:" + uri);
            return -1;
        } else {
            return insertMessages(database, values);
        }
    }

    /**
     * Returns the number of deleted rows; a null selection deletes every row in that user's table,
     * as SQLiteDatabase.delete does.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        initUriMatcher(PushManager2.getAppContext());
        PushManager2.logDebug("bigo-push", "PushMessageProvider#delete push_messages table, uri:{" + uri + "}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            PushManager2.logError("bigo-push", "PushMessageProvider#delete push_messages table error, db is null.");
            return -1;
        } else if (uriMatcher.match(uri) != 1) {
            PushManager2.logError("bigo-push", "PushMessageProvider#delete push_messages table with unknown uri:" + uri);
            return -1;
        } else {
            return database.delete(TABLE_NAME, selection, selectionArgs);
        }
    }

    /**
     * Returns the number of changed rows, or -1 on the same failures as delete.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        initUriMatcher(PushManager2.getAppContext());
        PushManager2.logDebug("bigo-push", "PushMessageProvider#update push_messages table, uri:{" + uri + "}");
        SQLiteDatabase database = DatabaseFactory.getDatabase(getUid(uri));
        if (database == null) {
            PushManager2.logError("bigo-push", "PushMessageProvider#update push_messages table error, db is null.");
            return -1;
        } else if (uriMatcher.match(uri) != 1) {
            PushManager2.logError("bigo-push", "PushMessageProvider#update push_messages table with unknown uri:" + uri);
            return -1;
        } else {
            return database.update(TABLE_NAME, contentValues, selection, selectionArgs);
        }
    }

    // Inserts all rows in one transaction; it is committed only if every row was written.
    private static int insertMessages(SQLiteDatabase db, ContentValues[] values) {
        initUriMatcher(PushManager2.getAppContext());
        // Null or empty input writes nothing and returns 0 without opening a transaction.
        if (values == null || values.length <= 0) {
            PushManager2.logError("bigo-push", "PushMessageProvider#insertNewMessages, values is empty.");
            return 0;
        }
        long start = SystemClock.elapsedRealtime();
        int count = values.length;
        int rowsAdded = 0;
        try {
            db.beginTransaction();
            for (ContentValues contentValues : values) {
                boolean orReplace = false;
                // Each row chooses replace on its own, and the flag is removed from the caller's
                // ContentValues object, so reusing the array later no longer carries it.
                if (contentValues.containsKey("__sql_insert_or_replace__")) {
                    if (contentValues.getAsBoolean("__sql_insert_or_replace__").booleanValue()) {
                        orReplace = true;
                    }
                    contentValues.remove("__sql_insert_or_replace__");
                }
                long rowId = orReplace ? db.replace(TABLE_NAME, null, contentValues) : db.insert(TABLE_NAME, null, contentValues);
                // Counts only rows that got a positive id; a plain insert that clashes on (type,
                // sub_type, seq) returns -1 and is not counted.
                if (rowId > 0) {
                    rowsAdded++;
                }
            }
            // Example: three rows where the second clashes give rowsAdded 2, below 3, so the
            // transaction is left unmarked, endTransaction rolls back the first and third rows,
            // and 0 is returned.
            if (rowsAdded >= count) {
                StringBuilder sb = new StringBuilder("#insertNewMessages, set transaction successful:");
                sb.append(rowsAdded);
                PushManager2.logDebug("bigo-push", sb.toString());
                db.setTransactionSuccessful();
            } else {
                PushManager2.logError("bigo-push", "PushMessageProvider#insertNewMessages error. count:" + count + ",rowsAdded:" + rowsAdded);
                rowsAdded = 0;
            }
        } catch (Exception e) {
            // Any exception also leaves the transaction unmarked, so nothing is kept and 0 is
            // returned.
            PushManager2.logFailure("bigo-push", "PushMessageProvider#insertNewMessages error");
            PushManager2.reportError(7, "count:" + count + ", exception:" + e);
            rowsAdded = 0;
        } finally {
            try {
                // Runs on every path to close the transaction; its own failure is only logged and
                // does not change the returned count.
                db.endTransaction();
            } catch (Exception unused) {
                PushManager2.logFailure("bigo-push", "PushMessageProvider#insertNewMessages error");
            }
        }
        PushManager2.logInfo("bigo-push", "PushMessageProvider#insertNewMessages use time=" + (SystemClock.elapsedRealtime() - start) + ", count:" + count + ",rowsAdded:" + rowsAdded);
        return rowsAdded;
    }

    /**
     * Returns the uid query parameter, or null for a null URI or one without the parameter;
     * DatabaseFactory then refuses a null or empty id.
     */
    private static String getUid(Uri uri) {
        initUriMatcher(PushManager2.getAppContext());
        if (uri == null) {
            PushManager2.logError("bigo-push", "PushMessageProvider#getQueryParameter, error, uri is null.");
            return null;
        } else if (TextUtils.isEmpty(QUERY_PARAMETER)) {
            PushManager2.logError("bigo-push", "PushMessageProvider#getQueryParameter, error, key is null.");
            return null;
        } else {
            String uid = uri.getQueryParameter(QUERY_PARAMETER);
            PushManager2.logDebug("bigo-push", "PushMessageProvider#getQueryParameter, uid=" + uid + ".");
            return uid;
        }
    }
}
