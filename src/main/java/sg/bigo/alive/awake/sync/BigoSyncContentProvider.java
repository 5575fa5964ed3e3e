/*
 * Content provider that holds no data. Queries and type lookups are logged and answered with null,
 * and writes report nothing inserted and zero rows changed, so a sync run against it has nothing
 * to transfer.
 */
package sg.bigo.alive.awake.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import sg.bigo.alive.awake.core.AwakeSdk;

/**
 * {@link ContentProvider} 的空实现，不提供任何数据。
 */
public class BigoSyncContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        AwakeSdk.instance()
               .logInfo("BigoSyncContentProvider", "onCreate()");
        // Returning true reports a successful load; no state is set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i("BigoSyncContentProvider", "query(), uri=" + uri);
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.i("BigoSyncContentProvider", "getType(), uri=" + uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
