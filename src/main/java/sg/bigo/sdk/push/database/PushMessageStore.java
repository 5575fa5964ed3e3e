/*
 * Reads and writes push message records through a content provider, using one URI per uid built by
 * PushMessageProvider. Each operation turns the uid into a string, acquires a
 * ContentProviderClient through ensureProvider, and runs a single query, update, insert or delete.
 * Its selection is built from literal column values, and the client is released in a finally
 * block. Failures are logged and returned as empty sets, null lists or false rather than thrown.
 * ensureProviderPost works with ProviderInitTask so that a worker handler's first task runs only
 * after the provider was acquired once on the main thread.
 */
package sg.bigo.sdk.push.database;

import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.content.PushMessageProvider;
import sg.bigo.sdk.push.database.model.MessageRecord;

/**
 * Convenient methods for access push message from the local store.
 */
public final class PushMessageStore {
    private static final String TAG = "bigo-push";
    // Set once the provider has been acquired on the main thread
    static volatile boolean providerReady;

    /**
     * Ensure provider is ready to interact before run a task
     */
    public static void ensureProviderPost(Context context, Handler handler, Runnable task) {
        // When the handler has no looper, nothing is posted and the task is dropped after the log
        // line.
        final Looper handlerLoop = handler.getLooper();
        if (handlerLoop == null) {
            PushManager2.logError(TAG, "ensureProviderPost handler looper is null.");
            return;
        }
        // If provider is already ready, post task immediately
        if (providerReady) {
            handler.post(task);
            return;
        }
        final Looper mainLooper = Looper.getMainLooper();
        // If handler is in main thread too, post task immediately
        if (mainLooper == handlerLoop) {
            PushManager2.logInfo(TAG, "ensureProviderPost handler is on main thread.");
            handler.post(task);
            return;
        }
        // Init provider on the main thread before running the task
        new Handler(mainLooper).post(new ProviderInitTask(context, handler, task));
    }

    /**
     * Returns an acquired client that the caller must release, or null after reporting the
     * failure. onMainThread only selects the error code and text reported when the resolver
     * returns null. Exceptions are always reported with code 1.
     */
    static ContentProviderClient ensureProvider(Context context, Uri toQuery, boolean onMainThread) {
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(toQuery);
            if (client == null) {
                if (onMainThread) {
                    PushManager2.reportError(11, "provider is null in main thread");
                } else {
                    PushManager2.reportError(1, "provider is null in worker thread");
                }
                PushManager2.logError(TAG, "ensureProvider, Failed to acquire provider info, "
                    + "isMain=" + onMainThread + ", uri=" + toQuery);
                return null;
            }

        } catch (Exception e) {
            PushManager2.reportError(1, e.getMessage());
            PushManager2.logFailure(TAG, "ensureProvider error.");
            return null;
        }
        return client;
    }

    public static Set<MessageRecord> queryExistMsgs(
            Context context,
            UidWrapper uid,
            LinkedHashSet<MessageRecord> messages) {
        // dbUidString is called on uid directly, so a null uid throws here before anything is
        // logged.
        return queryExistMsgs(context, uid.dbUidString(), messages);
    }

    private static Set<MessageRecord> queryExistMsgs(
            Context context,
            String uid,
            LinkedHashSet<MessageRecord> messages) {
        PushManager2.logInfo(TAG, "queryExistMsgs uid=" + uid);

        // LinkedHashSet keeps rows in cursor order. Every early return hands back this empty set,
        // so an empty result covers both no matches and any failure.
        Set<MessageRecord> existedMessages = new LinkedHashSet<>();
        if (context == null) {
            PushManager2.logError(TAG, "queryExistMsgs context is null.");
            return existedMessages;
        }

        if (messages == null || messages.isEmpty()) {
            PushManager2.logError(TAG, "queryExistMsgs messages is empty.");
            return existedMessages;
        }

        final Uri toQuery = PushMessageProvider.buildPushMessagesUri(uid);
        if (toQuery == null) {
            PushManager2.logError(TAG, "queryExistMsgs uri is null.");
            return existedMessages;
        }

        ContentProviderClient providerClient = ensureProvider(context, toQuery, false);
        if (providerClient == null) {
            PushManager2.logError(TAG, "queryExistMsgs error, providerClient is null.");
            return existedMessages;
        }

        // Builds one parenthesised clause per record, joined by OR, with the values written inline
        // and no separate arguments. For example, records (1,2,5) and (1,3,7) give "(type=1 AND
        // sub_type=2 AND seq=5) OR (type=1 AND sub_type=3 AND seq=7)".
        final StringBuilder selectionArgs = new StringBuilder();
        for (MessageRecord message : messages) {
            if (selectionArgs.length() > 0) {
                selectionArgs.append(" OR ");
            }
            selectionArgs.append("(");
            selectionArgs.append("type").append("=").append(message.type);
            selectionArgs.append(" AND ");
            selectionArgs.append("sub_type").append("=").append(message.subType);
            selectionArgs.append(" AND ");
            selectionArgs.append("seq").append("=")
                    .append(message.seq);
            selectionArgs.append(")");
        }

        Cursor cursor = null;
        try {
            cursor = providerClient.query(toQuery, null,
                    selectionArgs.toString(), null, null);
            // moveToFirst guards the do-while so an empty cursor adds nothing. Each row becomes a
            // MessageRecord read from the cursor's current position.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    existedMessages.add(new MessageRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            PushManager2.logFailure(TAG, "queryExistMsgs error");
            // On an error, a fresh empty set is returned rather than the rows already collected.
            return new LinkedHashSet<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs on every path that reached the query, so the client acquired above is released
            // exactly once.
            providerClient.release();
        }
        return existedMessages;
    }

    /**
     * Query unacked messages
     */
    public static List<MessageRecord> queryUnAckPushMsgs(Context context, final UidWrapper uid) {
        return queryUnAckPushMsgs(context, uid.dbUidString());
    }

    private static List<MessageRecord> queryUnAckPushMsgs(
            Context context,
            String uid) {
        PushManager2.logInfo(TAG, "queryUnAckPushMsgs uid=" + uid);
        // Unlike queryExistMsgs, this returns null on each failure and an empty list when nothing
        // matches, so callers have to check for null.
        if (context == null) {
            PushManager2.logError(TAG, "queryUnAckPushMsgs context is null.");
            return null;
        }

        final Uri toQuery = PushMessageProvider.buildPushMessagesUri(uid);
        if (toQuery == null) {
            PushManager2.logError(TAG, "queryUnAckPushMsgs uri is null.");
            return null;
        }

        ContentProviderClient providerClient = ensureProvider(context, toQuery, false);
        if (providerClient == null) {
            PushManager2.logError(TAG, "queryUnAckPushMsgs error, providerClient is null.");
            return null;
        }

        // Matches every row whose ack_status is not 1. That includes the 0 written by
        // insertPushMsg for unacked records, and any other stored value.
        final String selectionArgs = "ack_status"
                + " <> " + 1;
        Cursor cursor = null;
        try {
            cursor = providerClient.query(toQuery, null, selectionArgs, null, null);
            List<MessageRecord> unAckedMessages = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    unAckedMessages.add(new MessageRecord(cursor));
                } while (cursor.moveToNext());
            }
            // The finally block still runs after this return, closing the cursor and releasing the
            // client before the list reaches the caller.
            return unAckedMessages;
        } catch (Exception e) {
            PushManager2.logFailure(TAG, "queryUnAckPushMsgs error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            providerClient.release();
        }
        // Reached only after an exception during the query or while reading rows.
        return null;
    }

    /**
     * Mark messages as ack status
     */
    public static boolean markPushMsgAck(Context context, UidWrapper uid, LinkedHashSet<MessageRecord> messages) {
        return markPushMsgAck(context, uid.dbUidString(), messages);
    }

    private static boolean markPushMsgAck(
            Context context,
            String uid,
            LinkedHashSet<MessageRecord> messages) {
        PushManager2.logInfo(TAG, "markPushMsgAck uid=" + uid);

        if (context == null) {
            PushManager2.logError(TAG, "markPushMsgAck context is null.");
            return false;
        }

        if (messages == null || messages.isEmpty()) {
            PushManager2.logError(TAG, "markPushMsgAck messages is empty.");
            return false;
        }

        final Uri toQuery = PushMessageProvider.buildPushMessagesUri(uid);
        if (toQuery == null) {
            PushManager2.logError(TAG, "markPushMsgAck uri is null.");
            return false;
        }

        ContentProviderClient providerClient = ensureProvider(context, toQuery, false);
        if (providerClient == null) {
            PushManager2.logError(TAG, "markPushMsgAck error, providerClient is null.");
            return false;
        }

        // Uses the same OR-of-triples selection as queryExistMsgs, matching each record on type,
        // sub_type and seq.
        final StringBuilder selectionArgs = new StringBuilder();
        for (MessageRecord message : messages) {
            if (selectionArgs.length() > 0) {
                selectionArgs.append(" OR ");
            }
            selectionArgs.append("(");
            selectionArgs.append("type").append("=").append(message.type);
            selectionArgs.append(" AND ");
            selectionArgs.append("sub_type").append("=").append(message.subType);
            selectionArgs.append(" AND ");
            selectionArgs.append("seq").append("=")
                    .append(message.seq);
            selectionArgs.append(")");
        }

        ContentValues values = new ContentValues();
        // 1 is the value that queryUnAckPushMsgs excludes and deleteExpirePushMessages requires.
        values.put("ack_status", 1);
        try {
            int updateRow = providerClient.update(toQuery, values, selectionArgs.toString(), null);
            // True when the provider reports at least one updated row. False does not say which
            // records had no stored row.
            return updateRow > 0;
        } catch (Exception e) {
            PushManager2.logFailure(TAG, "markPushMsgAck error");
        } finally {
            providerClient.release();
        }
        return false;
    }

    /**
     * Mark as acked the record matching the given type, sub type and sequence id.
     */
    public static boolean markPushMsgAckBySeq(Context context, UidWrapper uid, int type, int subType, long seqId) {
        return markPushMsgAckBySeq(context, uid.dbUidString(), type, subType, seqId);
    }

    private static boolean markPushMsgAckBySeq(
            Context context,
            String uid,
            int type, int subType, long seqId) {
        PushManager2.logInfo(TAG, "markPushMsgAck uid=" + uid + ", type=" + type
                + ", subType=" + subType + ", seqId=" + seqId);

        if (context == null) {
            PushManager2.logError(TAG, "markPushMsgAck context is null.");
            return false;
        }

        final Uri toQuery = PushMessageProvider.buildPushMessagesUri(uid);
        if (toQuery == null) {
            PushManager2.logError(TAG, "markPushMsgAck uri is null.");
            return false;
        }

        ContentProviderClient providerClient = ensureProvider(context, toQuery, false);
        if (providerClient == null) {
            PushManager2.logError(TAG, "markPushMsgAck error, providerClient is null.");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("ack_status", 1);
        try {
            // The single-record form has one clause; for example, type 1, subType 2 and seqId 5
            // give "type=1 AND sub_type=2 AND seq=5".
            int updateRow = providerClient.update(toQuery, values,
                    "type" + "=" + type
                    + " AND "
                    + "sub_type" + "=" + subType
                    + " AND "
                    + "seq" + "=" + seqId,
                    null);
            return updateRow > 0;
        } catch (Exception e) {
            PushManager2.logFailure(TAG, "markPushMsgAck error");
        } finally {
            providerClient.release();
        }
        return false;
    }

    /**
     * Insert a record to database
     *
     * @param context {@link Context}
     * @param uid  object wrapper
     * @param pushMessage message to save
     */
    public static boolean insertPushMsg(
            final Context context,
            UidWrapper uid,
            final MessageRecord pushMessage) {
        return insertPushMsg(context, uid.dbUidString(), pushMessage);
    }

    private static boolean insertPushMsg(
            Context context,
            String uid,
            final MessageRecord pushMessage) {
        PushManager2.logInfo(TAG, "insertPushMsg uid=" + uid + ", pushMessage:[" + pushMessage + "]");
        // Unlike the other writers, this one checks the record first and reports each failing step
        // with its own error code and the record's rowId.
        if (pushMessage == null) {
            PushManager2.logError(TAG, "insertPushMsg pushMessage is null.");
            return false;
        }

        if (context == null) {
            PushManager2.logError(TAG, "insertPushMsg context is null.");
            PushManager2.reportError(121, "insertPushMsg context is null, uid=" + uid
                    + ", msgId=" + pushMessage.rowId);
            return false;
        }

        final Uri toQuery = PushMessageProvider.buildPushMessagesUri(uid);
        if (toQuery == null) {
            PushManager2.logError(TAG, "insertPushMsg uri is null.");
            PushManager2.reportError(122, "insertPushMsg uri is null, uid=" + uid
                    + ", msgId=" + pushMessage.rowId);
            return false;
        }

        ContentProviderClient providerClient = ensureProvider(context, toQuery, false);
        if (providerClient == null) {
            PushManager2.logError(TAG, "insertPushMsg error, providerClient is null.");
            PushManager2.reportError(123, "insertPushMsg providerClient is null, uid=" + uid
                    + ", msgId=" + pushMessage.rowId);
            return false;
        }

        final ContentValues values = new ContentValues();
        values.put("origin", pushMessage.origin);
        values.put("type", pushMessage.type);
        values.put("sub_type", pushMessage.subType);
        values.put("seq", pushMessage.seq);
        values.put("content", pushMessage.content);
        values.put("time", pushMessage.time);
        values.put("receive_time", pushMessage.receiveTime);
        // The acked flag is stored as 1 or 0, which is the encoding that both ack queries and the
        // delete compare against.
        values.put("ack_status", pushMessage.acked
                ? 1
                : 0);

        boolean toReturn = false;
        try {
            Uri retUri = providerClient.insert(toQuery, values);
            // parseId reads the URI's last path segment, so a URI ending in 5 gives 5 and success.
            // A null URI becomes 0 and counts as a failure, and a non-numeric last segment throws
            // and is reported by the catch below.
            long rowId = retUri != null ? ContentUris.parseId(retUri) : 0;
            PushManager2.logInfo(TAG, "insertPushMsg rowId=" + rowId);
            toReturn = rowId > 0;
            if (!toReturn) {
                PushManager2.reportError(125, "insertPushMsg rowId=" + rowId + ", uid=" + uid
                        + ", msgId=" + pushMessage.rowId);
            }
        } catch (Exception e) {
            PushManager2.logFailure(TAG, "insertPushMsg error");
            PushManager2.reportError(124, "insertPushMsg exception=" + e + ", uid=" + uid
                    + ", msgId=" + pushMessage.rowId);
        } finally {
            providerClient.release();
        }

        // Stays false after any exception, because it is assigned only once insert and parseId
        // have both returned.
        return toReturn;
    }

    /**
     * Delete expire push messages.
     */
    public static boolean deleteExpirePushMessages(Context context, UidWrapper uid, int expiredSeconds) {
        return deleteExpirePushMessages(context, uid.dbUidString(), expiredSeconds);
    }

    private static boolean deleteExpirePushMessages(
            Context context,
            String uid,
            int expiredSeconds) {
        PushManager2.logInfo(TAG, "deleteExpirePushMessages uid=" + uid + ", limitTime=" + expiredSeconds);

        if (context == null) {
            PushManager2.logError(TAG, "deleteExpirePushMessages context is null.");
            return false;
        }

        final Uri toQuery = PushMessageProvider.buildPushMessagesUri(uid);
        if (toQuery == null) {
            PushManager2.logError(TAG, "deleteExpirePushMessages uri is null.");
            return false;
        }

        ContentProviderClient providerClient = ensureProvider(context, toQuery, false);
        if (providerClient == null) {
            PushManager2.logError(TAG, "deleteExpirePushMessages error, providerClient is null.");
            return false;
        }

        try {
            // Deletes only rows that are acked and whose time is at or below expiredSeconds, so
            // unacked rows survive whatever their time. For example, 1000 removes acked rows with
            // time 1000 or earlier; the value is compared directly with the stored time column.
            int count = providerClient.delete(
                    toQuery,
                    "time" + " <= " + expiredSeconds + " AND "
                            + "ack_status" + " == "
                            + 1,
                    null);
            // False both when no row matched and after an exception.
            return count > 0;
        } catch (final Exception e) {
            PushManager2.logFailure(TAG, "deleteExpirePushMessages error");
        } finally {
            providerClient.release();
        }
        return false;
    }
}
