/*
 * Sends upstream slices over FCM and parses FCM data bundles back into DownstreamMessage objects.
 * allowSend copies each SliceInfo field into a RemoteMessage data entry and sends it. The FCM
 * message id is the channel message id, which MyFirebaseMessagingService.onSendError later parses
 * back. That service calls BundleParser for each received data message, and BundleParser picks a
 * parser by the bundle's version key.
 */
package sg.bigo.sdk.push.fcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;
import sg.bigo.sdk.push.upstream.SendGate;
import sg.bigo.sdk.push.upstream.SliceInfo;
import sg.bigo.sdk.push.util.NumberUtils;

public final class FcmChannel implements SendGate {
    private ChannelState state = new ChannelState();

    @Override
    public final boolean allowSend(final long channelMsgId, final SliceInfo sliceInfo) {
        final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();

        // The message is addressed to whatever token FcmSupport.getToken returns at the moment of
        // the call.
        RemoteMessage.Builder bu = new RemoteMessage.Builder(FcmSupport.getToken());

        // The channel id is written in decimal, so 42 becomes "42". onSendError relies on this to
        // recover the id with Long.valueOf.
        String fcmMessageId = String.valueOf(channelMsgId);
        bu.setMessageId(fcmMessageId);

        long msgId = sliceInfo.getMsgId();
        String payload = sliceInfo.getContent();
        String extra = sliceInfo.getExtra();

        bu.addData("version", "2"); // 1-对齐老版本消息格式；2-自定义json消息格式
        bu.addData("timestamp", String.valueOf(sliceInfo.getTime()));
        bu.addData("push_type", String.valueOf(sliceInfo.getType()));
        bu.addData("push_sub_type", String.valueOf(sliceInfo.getSubType()));
        bu.addData("push_msg_id", NumberUtils.toUnsignedString(msgId));
        // A null payload or extras becomes an empty string, so both keys are always present in the
        // data map.
        bu.addData("push_msg_content", payload != null ? payload : "");
        bu.addData("push_msg_encode", String.valueOf(sliceInfo.getFlag()));
        bu.addData("push_msg_extras", extra != null ? extra : "");
        bu.addData("pkg_size", String.valueOf(sliceInfo.getTotal()));
        bu.addData("pkg_frag", String.valueOf(sliceInfo.getIndex()));

        final RemoteMessage remoteMessage = bu.build();
        String remoteMsgStr = "RemoteMsg:[" +
                "to=" + remoteMessage.getTo() +
                ", from=" + remoteMessage.getFrom() +
                ", msgId=" + remoteMessage.getMessageId() +
                ", data=" + remoteMessage.getData() +
                ", " + "]";
        PushManager2.logDebug("bigo-push", "[channel] >> PushFcmChannel#sendUpstream fcm, channelMsgId=" + channelMsgId + ", " + remoteMsgStr);
        // send only queues the message. Delivery or failure is reported later through the
        // messaging service callbacks, so the true returned below does not mean the message
        // arrived.
        firebaseMessaging.send(remoteMessage);
      return true;
    }

    static final class BundleParser {

        /**
         * 解析FCM的数据消息。
         * 数据消息格式为v2: msg为json字符串，包含timestamp，push_type等字段
         */
        static DownstreamMessage parseBundle(Bundle bundle) {
            if (bundle == null) {
                PushManager2.logError("bigo-push", "[channel] >> PushFcmChannel#DownstreamDataPackage error. extra is null");
                return null;
            }
            String versionStr = bundle.getString("version");
            // A missing or unparseable version falls back to 1. For example, "abc" is logged and
            // left at 1 and goes to parseV1, while "3" parses but reaches the final branch and
            // yields null.
            int version = 1;

            if (versionStr != null) {
                try {
                    version = Integer.valueOf(versionStr);
                } catch (NumberFormatException nfe) {
                    PushManager2.logError("bigo-push", "[channel] >> PushFcmChannel#DownstreamDataPackage version is invalid. version=" + String.valueOf(versionStr));
                }
            }
            String msg = bundle.getString("msg");
            // An absent or empty msg rejects the bundle before the version is looked at, for both
            // formats.
            if (TextUtils.isEmpty(msg)) {
                PushManager2.logError("bigo-push", "[channel] >> PushFcmChannel#DownstreamDataPackage content invalid. extras=" + String.valueOf(bundle));
                return null;
            }
            if (version == 1) {
                return DownstreamMessage.parseV1(msg, bundle);
            } else if (version == 2) {
                return parseJson(msg);
            } else {
                PushManager2.logError("bigo-push", "[channel] >> PushFcmChannel#DownstreamDataPackage version error. version=" + version);
            }
            return null;
        }

        /**
         * 解析json消息格式
         */
        private static DownstreamMessage parseJson(String content) {
            try {
                // push_type, push_sub_type and push_msg_id_key are required. getInt and get throw
                // JSONException when any of them is missing, which ends in the null return below;
                // every other field is optional.
                JSONObject jo = new JSONObject(content);
                // A missing timestamp takes the time of parsing.
                long timestamp = jo.optLong("timestamp", System.currentTimeMillis());
                int push_type = jo.getInt("push_type");
                int push_sub_type = jo.getInt("push_sub_type");
                Object pushIdObj = jo.get("push_msg_id_key");
                long push_id = NumberUtils.parseUnsignedLong(pushIdObj);
                String payload = jo.optString("push_msg_content_key");
                String extras = jo.optString("push_msg_extras");
                int flag = jo.optInt("push_msg_encode");
                // Without fragment info the message is treated as a single package, with size 1
                // and fragment 0.
                int pkg_size = jo.optInt("pkg_size", 1);
                int pkg_frag = jo.optInt("pkg_frag", 0);
                return DownstreamMessage.createV2(timestamp, push_type, push_sub_type, push_id, payload, extras, flag, pkg_size, pkg_frag);
            } catch (JSONException e) {
                PushManager2.logError("bigo-push", "[channel] >> PushFcmChannel#DownstreamDataPackage v2 parse error. content=" + content + ", " + e);
                return null;
            }
        }
    }

    private static final class ChannelState {
    }
}
