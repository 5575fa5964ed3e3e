/*
 * Holds one push message row in memory, built either from fields or from a cursor over
 * push_messages. Identity is the (type, subType, seq) triple, the same key the table keeps unique,
 * so equals, hashCode and toString agree on it. getStat pulls a stat string out of the payload's
 * reserved JSON.
 */
package sg.bigo.sdk.push.database.model;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushPayload;

public final class MessageRecord {
    public final String content;
    /**
     * Mutable, unlike the message fields; records built from fields start unacked with rowId 0.
     */
    public boolean acked;
    public final int origin;
    public long rowId;
    public final long seq;
    public final int time;
    public final int receiveTime;
    public final int subType;
    public final int type;

    public MessageRecord(int msgOrigin, int msgType, int msgSubType, long msgSeq, int msgTime, int msgReceiveTime, String msgContent) {
        this.origin = msgOrigin;
        this.type = msgType;
        this.subType = msgSubType;
        this.time = msgTime;
        this.receiveTime = msgReceiveTime;
        this.seq = msgSeq;
        this.content = msgContent;
        this.acked = false;
    }

    /**
     * Shorthand for type 1 with empty content.
     */
    public MessageRecord(int msgOrigin, int msgSubType, long msgSeq, int msgTime, int msgReceiveTime) {
        this(msgOrigin, 1, msgSubType, msgSeq, msgTime, msgReceiveTime, "");
    }

    /**
     * Reads the current cursor row by column name, so the cursor must sit on a row and include
     * every column read here. An ack_status of 1 means acked; any other value means not.
     */
    public MessageRecord(Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.origin = cursor.getInt(cursor.getColumnIndex("origin"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
        this.seq = cursor.getLong(cursor.getColumnIndex("seq"));
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.time = cursor.getInt(cursor.getColumnIndex("time"));
        this.receiveTime = cursor.getInt(cursor.getColumnIndex("receive_time"));
        this.acked = cursor.getInt(cursor.getColumnIndex("ack_status")) == 1;
    }

    @Override
    public final int hashCode() {
        // Hashes the type-subType-seq string, e.g. type 1, subType 5, seq 99 hash "1-5-99", so
        // records that are equal share a hash.
        return toString().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MessageRecord)) {
            return false;
        }
        MessageRecord other = (MessageRecord) obj;
        // Origin, times and content are ignored: two records with the same triple are equal even
        // if their payloads differ.
        if (other.type == this.type && other.subType == this.subType && other.seq == this.seq) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for empty content, an unparsable payload, empty reserved data or invalid JSON,
     * and an empty string when the JSON has no stat key.
     */
    public final String getStat() {
        if (TextUtils.isEmpty(this.content)) {
            return null;
        }
        PushPayload payload = PushPayload.parse(this.content);
        if (payload != null && !TextUtils.isEmpty(payload.reserved)) {
            try {
                return new JSONObject(payload.reserved).optString("stat", "");
            } catch (JSONException unused) {
                StringBuilder sb = new StringBuilder("invalid reserved json! ");
                sb.append(payload.reserved);
                PushManager2.logInfo("bigo-push", sb.toString());
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.type);
        sb.append("-");
        sb.append(this.subType);
        sb.append("-");
        sb.append(this.seq);
        return sb.toString();
    }
}
