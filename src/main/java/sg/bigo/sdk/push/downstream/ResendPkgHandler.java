/*
 * Handles V2 messages with type 10001 and subtype 2. It reads a JSON title describing which slice
 * to resend and passes type, subtype, message id and index to the upstream's
 * onRemoteResendRequest. Nothing is sent when upstream is disabled, the title is empty, or the
 * JSON is malformed.
 */
package sg.bigo.sdk.push.downstream;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMsgV2;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.util.NumberUtils;

final class ResendPkgHandler implements PushHandler {

    private static final String TAG = "bigo-push";

    @Override
    public boolean accepts(DownstreamMsgV2 msg) {
        return msg.getType() == 10001 && msg.getSubType() == 2;
    }

    @Override
    public void handle(Message msg) {
        if (!PushManager2.isUpstreamEnabled()) {
            PushManager2.logError(TAG, "server request resend pkg error. upstream is not enabled.");
            return;
        }
        final String title = msg.getTitle();
        if (!TextUtils.isEmpty(title)) {
            try {
                JSONObject jTitle = new JSONObject(title);
                int type = jTitle.optInt("push_type");
                int subType = jTitle.optInt("push_sub_type");
                // Reads the id from the key "push_msg_id_key", unlike the ack handler, which reads
                // "push_msg_id".
                long msgID = NumberUtils.parseUnsignedLong(jTitle.opt("push_msg_id_key"));
                // Missing integer keys become 0 through optInt.
                int idx = jTitle.optInt("pkg_frag");
                PushManager2.getInstance().getUpstream().onRemoteResendRequest(msg.getPushType(), type, subType, msgID, idx);
            } catch (JSONException e) {
                PushManager2.logError(TAG, "server request resend pkg error. msg=" + msg);
            }
        } else {
            PushManager2.logError(TAG, "server request resend pkg error. msg=" + msg);
        }
    }
}
