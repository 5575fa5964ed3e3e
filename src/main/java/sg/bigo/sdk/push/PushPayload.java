/*
 * Plain holder for one push message. parse builds it from a JSON string, and getSeqId reads a
 * seqid from the reserved field, which is itself parsed as JSON.
 */
package sg.bigo.sdk.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushPayload {
    public String extra;
    public String msg;
    public int pushId;
    public int pushType;
    public String reserved;
    public String sound;
    public String title;

    @Override
    public final String toString() {
        return "PushPayload{pushId=" + this.pushId + ", title='" + this.title + '\'' + ", msg='" + this.msg + '\'' + ", sound='" + this.sound + '\'' + ", extra='" + this.extra + '\'' + ", reserved='" + this.reserved + '\'' + ", pushType=" + this.pushType + '}';
    }

    /**
     * Every key is required: a missing one makes getInt or getString throw, and the catch logs the
     * whole JSON and returns null. Callers therefore get either a fully filled payload or null.
     * Empty or null input returns null without logging.
     */
    public static PushPayload parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PushPayload payload = new PushPayload();
        try {
            JSONObject jsonObject = new JSONObject(json);
            payload.pushId = jsonObject.getInt("key_push_id");
            payload.title = jsonObject.getString("key_title");
            payload.msg = jsonObject.getString("key_msg");
            payload.sound = jsonObject.getString("key_sound");
            payload.extra = jsonObject.getString("key_extra");
            payload.reserved = jsonObject.getString("key_reserved");
            payload.pushType = jsonObject.getInt("key_push_type");
            return payload;
        } catch (Exception e) {
            PushManager2.logError("bigo-push", "Exception:" + e + "\njson:" + json);
            return null;
        }
    }

    /**
     * Returns 0 when reserved is empty, is not JSON, or holds no numeric seqid. optString turns a
     * missing key into a string that Long.valueOf rejects. For example, reserved {"seqid":"42"}
     * gives 42, and {"seqid":42} also gives 42.
     */
    public final long getSeqId() {
        long longValue;
        if (TextUtils.isEmpty(this.reserved)) {
            return 0;
        }
        try {
            longValue = Long.valueOf(new JSONObject(this.reserved).optString("seqid")).longValue();
        } catch (JSONException | NumberFormatException e) {
            longValue = 0;
        }
        return longValue;
    }

}
