/*
 * Push message carrying a push id with either raw content and extras or a title, body and raw
 * bytes. Factory methods build it from explicit values, a V1Message or a DownstreamMsgV2, and the
 * V2 path decodes or decrypts its strings by the message's encode type through CryptoUtils.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.Bundle;

import sg.bigo.sdk.push.util.CryptoUtils;

public final class Message extends DownstreamMessage {

    /**
     * content and extras are set only through the raw-value constructor; the decoding constructor
     * leaves them null.
     */
    private final String content;
    private final Bundle extras;
    private final long   pushId;

    /**
     * title, body and rawData are filled per encode type, so which of them is null depends on how
     * the message was built.
     */
    private       String title;
    private       String body;
    private       byte[] rawData;

    public static Message create(long pushId, int pushType, int seqId, int flags, long timestamp,
            String content, String title) {
        return new Message(pushId, pushType, seqId, flags, timestamp, content, null, null,
                title, null);
    }

    public static Message create(long pushId, int pushType, int seqId, int flags, long timestamp,
            String content,
            Bundle extras, byte[] msgBytes, String pushTitle, String pushMsg) {
        return new Message(pushId, pushType, seqId, flags, timestamp, content, extras, msgBytes,
                pushTitle,
                pushMsg);
    }

    /**
     * The given title and body are the inputs to decoding, so for encode types 1 and 2 the title
     * string becomes rawData and the resulting title is null.
     */
    public static Message from(DownstreamMsgV2 msg, String title, String body) {
        return new Message(msg.getPushId(), msg.getPushType(), msg.getType(), msg.getSubType(), msg.getSeqId(),
                title, body, msg.getEncodeType());
    }

    /**
     * Same decoding path as the method above, but the payload fills the title slot and the message
     * id fills the body slot.
     */
    public static Message from(DownstreamMsgV2 msg) {
        return new Message(msg.getPushId(), msg.getPushType(), msg.getType(), msg.getSubType(), msg.getSeqId(),
                msg.getPayload(), msg.getMsgId(), msg.getEncodeType());
    }

    public static Message from(V1Message msg) {
        return new Message(msg.getPushId(), msg.getPushType(), msg.getType(), msg.getSubType(), msg.getSeqId(), msg.getContent(), msg.getExtras(), null, null, null);
    }

    private Message(long pushId, int pushType, int seqId, int flags, long timestamp, String title,
            String body, int encodeType) {
        super(pushType, seqId, flags, timestamp);

        this.pushId = pushId;
        this.content = null;
        this.extras = null;

        // Encode types: 0 keeps both strings, 3 Base64-decodes both and 4 AES-decrypts both, while
        // 1 and 2 turn the title string into rawData bytes (Base64 or AES) and decode only body
        // into text. Any other value throws UnsupportedOperationException, so no message is built.
        switch (encodeType) {
            case 0:
                this.rawData = null;
                this.title = title;
                this.body = body;
                break;
            case 1:
                this.rawData = CryptoUtils.base64DecodeBytes(title);
                this.title = null;
                this.body = CryptoUtils.base64DecodeToString(body);
                break;
            case 3:
                this.rawData = null;
                this.title = CryptoUtils.base64DecodeToString(title);
                this.body = CryptoUtils.base64DecodeToString(body);
                break;
            case 2:
                this.rawData = CryptoUtils.decryptAesBytes(title);
                this.title = null;
                this.body = CryptoUtils.decryptAes(body);
                break;
            case 4:
                this.rawData = null;
                this.title = CryptoUtils.decryptAes(title);
                this.body = CryptoUtils.decryptAes(body);
                break;
            default:
                throw new UnsupportedOperationException("not support decode type :" + encodeType);
        }
    }

    private Message(long pushId, int pushType, int seqId, int flags, long timestamp,
            String content, Bundle extras, byte[] msgBytes, String pushTitle, String pushMsg) {
        super(pushType, seqId, flags, timestamp);

        this.pushId = pushId;
        this.content = content;
        this.extras = extras;

        this.rawData = msgBytes;
        this.title = pushTitle;
        this.body = pushMsg;
    }

    public final String getBody() {
        return body;
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final long getPushId() {
        return pushId;
    }

    public final String toString() {
        return "Message:[" + super.toString() + "]";
    }
}
