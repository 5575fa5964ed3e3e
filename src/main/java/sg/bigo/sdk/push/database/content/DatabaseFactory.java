/*
 * Hands out a writable SQLite database for one user id at a time through a single cached helper;
 * setContext must run first.
 */
package sg.bigo.sdk.push.database.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import sg.bigo.sdk.push.PushManager2;

final class DatabaseFactory {
    private static Context appContext;
    private static final Object lock = new Object();
    private static MessageDbHelper helper;

    static synchronized void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null without a context or with an empty id. Under the lock, a helper for another id
     * is closed and replaced, and closing it also closes its database, so a user switch
     * invalidates databases returned earlier.
     */
    static SQLiteDatabase getDatabase(String uid) {
        if (appContext == null || TextUtils.isEmpty(uid)) {
            StringBuilder sb = new StringBuilder("DatabaseFactory#getDatabase failed: sContext is null. uid=");
            sb.append(uid);
            PushManager2.logError("bigo-push", sb.toString());
            return null;
        }
        synchronized (lock) {
            if (helper != null && !TextUtils.equals(helper.getUid(), uid)) {
                helper.close();
                helper = null;
            }
            if (helper == null) {
                helper = new MessageDbHelper(appContext, uid);
            }
            return helper.getWritableDatabase();
        }
    }
}
