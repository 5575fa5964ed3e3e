/*
 * Handles V2 messages with type 10000 and subtype 0. It reads a JSON title naming a message and
 * slice index, and forwards these, with the push type and this message's seq id, to the upstream's
 * onRemoteSendAck. Nothing is forwarded when upstream is disabled, the title is empty, or the JSON
 * fails to parse.
 */
package sg.bigo.sdk.push.downstream;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMsgV2;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.util.NumberUtils;

final class RemoteAckHandler implements PushHandler {

    private static final String TAG = "bigo-push";

    @Override
    public boolean accepts(DownstreamMsgV2 msg) {
        return msg.getType() == 10000 && msg.getSubType() == 0;
    }

    @Override
    public void handle(Message msg) {
        if (!PushManager2.isUpstreamEnabled()) {
            PushManager2.logError(TAG, "remote ack content error. upstream is not enabled.");
            return;
        }
        final String title = msg.getTitle();
        if (!TextUtils.isEmpty(title)) {
            try {
                JSONObject jTitle = new JSONObject(title);
                // optInt yields 0 for a missing or non-numeric key, so absent fields are forwarded
                // as 0 rather than rejected.
                int type = jTitle.optInt("push_type");
                int subType = jTitle.optInt("push_sub_type");
                // The id is carried as an unsigned 64-bit value, so it is parsed unsigned into a
                // signed long.
                long msgID = NumberUtils.parseUnsignedLong(jTitle.opt("push_msg_id"));
                int idx = jTitle.optInt("pkg_frag");
                PushManager2.getInstance().getUpstream().onRemoteSendAck(msg.getPushType(), type, subType, msgID, idx, msg.getSeqId());
            } catch (JSONException e) {
                PushManager2.logError(TAG, "remote ack error. msg=" + msg);
            }
        } else {
            PushManager2.logError(TAG, "remote ack content error. msg=" + msg);
        }
    }

}
