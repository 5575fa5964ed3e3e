/*
 * Builds the upstream message that asks the server to resend one missing slice of a package. It is
 * used by DownstreamPackage for each index it has not received.
 */
package sg.bigo.sdk.push.downstream;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.upstream.PushRemoteMsg;
import sg.bigo.sdk.push.upstream.UpstreamMessage;
import sg.bigo.sdk.push.util.NumberUtils;

final class ResendRequests {

    private static final String TAG = "bigo-push";

    /**
     * Returns null when the JSON cannot be built, and the caller then skips that index. The
     * request's own id is the current millisecond time, so each call gets a fresh id.
     */
    static UpstreamMessage newResendRequest(int type, int subType, long msgId, int index) {
        try {
            PushRemoteMsg.PushRemoteMsgBuilder builder = new PushRemoteMsg.PushRemoteMsgBuilder().withType().withSubType().msgId(System.currentTimeMillis());
            JSONObject jResend = new JSONObject();
            jResend.put("push_type", type);
            jResend.put("push_sub_type", subType);
            // Written as an unsigned decimal string, the same form the handlers parse back with
            // parseUnsignedLong.
            jResend.put("push_msg_id", NumberUtils.toUnsignedString(msgId));
            jResend.put("pkg_frag", index);
            PushRemoteMsg iseq = builder.payload(jResend.toString()).clearExtra().withNoEncode().build();
            PushManager2.logDebug(TAG, "newResendRequest request resend. idx=" + index + ", " + iseq);
            return iseq;
        } catch (JSONException e) {
            String msg = "type=" + type + ", subType=" + subType + ", msgId=" + msgId + ", index=" + index;
            PushManager2.logError(TAG, "newResendRequest request resend error. " + msg);
        }
        return null;
    }

}
