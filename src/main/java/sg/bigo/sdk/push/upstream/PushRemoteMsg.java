/*
 * Holds one upstream push message as read-only fields behind the UpstreamMessage getters, stamped
 * with its creation time in milliseconds. Instances come from one of two paths. The static create
 * factory takes every field already encoded and marks the message as not from the UI process. A
 * builder chain ending in PushRemoteMsgBuilder.build keeps the UI-process default of true and
 * encodes payload and extra with the chosen encode type.
 */
package sg.bigo.sdk.push.upstream;

import sg.bigo.sdk.push.util.CryptoUtils;

/**
 * Upstream push message.
 *
 * @see PushRemoteMsgBuilder
 */
public final class PushRemoteMsg implements UpstreamMessage {

    private int mPushType = 1;
    private int mType = -1;
    private int mSubType = -1;
    private String mPayload;
    private int mEncodeType = 0;
    private long mMsgId;
    private String mExtra;
    private final long mTime;
    /**
     * Defaults to true; only create clears it, so messages made by a builder keep true.
     */
    private boolean mUiProcess = true;

    public static PushRemoteMsg create(int pushType, int type,
        int subType, long msgId,
        String content,
        int flag, String extra) {

        // The timestamp is taken at construction, so getTime reports when the message object was
        // made.
        PushRemoteMsg msg = new PushRemoteMsg(System.currentTimeMillis());
        msg.mPushType = pushType;
        msg.mType = type;
        msg.mSubType = subType;
        msg.mMsgId = msgId;
        msg.mPayload = content;
        msg.mEncodeType = flag;
        msg.mUiProcess = false;
        msg.mExtra = extra;
        return msg;
    }

    private PushRemoteMsg(long time) {
        this.mTime = time;
    }

    @Override
    public final int getPushType() {
        return mPushType;
    }

    @Override
    public final int getType() {
        return mType;
    }

    @Override
    public final int getSubType() {
        return mSubType;
    }

    @Override
    public final long getMsgId() {
        return mMsgId;
    }

    @Override
    public final String getContent() {
        return mPayload;
    }

    @Override
    public final int getFlag() {
        return mEncodeType;
    }

    @Override
    public final String getExtra() {
        return mExtra;
    }

    @Override
    public final boolean isUiProcess() {
        return mUiProcess;
    }

    @Override
    public final long getTime() {
        return mTime;
    }

    @Override
    public final String toString() {
        // Payload and extra are left out of this string.
        return "PushRemoteMsg:[mType=" + mType +
            ", mSubType=" + mSubType +
            ", mMsgId=" + mMsgId +
            ", mUiProcess=" + mUiProcess +
            ", mPushType=" + mPushType +
            ", mEncodeType=" + mEncodeType +
            ", ]";
    }

    /**
     * Self-typed generic: each setter casts this to T, so a chain such as new
     * PushRemoteMsgBuilder().withType().payload(s) keeps the subclass type and can still reach
     * subclass methods.
     */
    public static abstract class MessageBuilder<T extends MessageBuilder<T>> {
        int mPushType = 1;

        int mType = -1;

        int mSubType = -1;

        int mEncodeType = 0;
        long mMsgId;

        public final T withType() {
            mType = 10001;
            return (T) this;
        }

        public final T withSubType() {
            mSubType = 1;
            return (T) this;
        }

        public final T withNoEncode() {
            mEncodeType = 0;
            return (T) this;
        }

        public final T msgId(long id) {
            mMsgId = id;
            return (T) this;
        }

        /**
         * Package-private; copies only the header fields and leaves payload and extra null for the
         * subclass to fill.
         */
        PushRemoteMsg build() {
            PushRemoteMsg msg = new PushRemoteMsg(System.currentTimeMillis());
            msg.mPushType = mPushType;
            msg.mType = mType;
            msg.mSubType = mSubType;
            msg.mEncodeType = mEncodeType;
            msg.mMsgId = mMsgId;
            return msg;
        }
    }

    /**
     * Builder for a {@link PushRemoteMsg} carrying a payload and an extra string,
     * both encoded according to the encode type.
     */
    public static final class PushRemoteMsgBuilder
        extends MessageBuilder<PushRemoteMsgBuilder> {

        /**
         * Holds the string exactly as given; encoding happens only in build.
         */
        private String mBase64Payload = null;
        private String mBase64Extra = null;

        public final PushRemoteMsgBuilder payload(String payload) {
            mBase64Payload = payload;
            return this;
        }

        public final PushRemoteMsgBuilder clearExtra() {
            mBase64Extra = null;
            return this;
        }

        @Override
        public final PushRemoteMsg build() {
            PushRemoteMsg msg = super.build();
            // Payload and extra are encoded with the same encode type; with type 0 they pass
            // through unchanged.
            msg.mPayload = encodeString(mBase64Payload, mEncodeType);
            msg.mExtra = encodeString(mBase64Extra, mEncodeType);
            return msg;
        }

        /**
         * Type 0 returns s as is, 3 returns its Base64 form, and 4 returns AES-encrypted Base64,
         * which is null if encryption fails. Null or empty s comes back unchanged for 3 and 4. Any
         * other type throws UnsupportedOperationException, so a bad encode type surfaces when
         * build is called, not when it is set.
         */
        private static String encodeString(String s, int flag) {
            switch (flag) {
                case 0:
                    break;
                case 3:
                    s = CryptoUtils.base64Encode(s);
                    break;
                case 4:
                    s = CryptoUtils.encryptAes(s);
                    break;
                default:
                    throw new UnsupportedOperationException(
                        "not support encode type for string:" + flag);
            }
            return s;
        }
    }
}
