/*
 * Immutable value object for a second-protocol downstream message. It carries a payload string, a
 * msgId, a package size and index, and an encoding type alongside the base type, subtype and
 * sequence id, and is built through DownstreamMessage.createV2.
 */
package sg.bigo.sdk.push.downstream2;

public final class DownstreamMsgV2 extends DownstreamMessage {
    private final long pushId;
    private final int pkgSize;
    private final int pkgIndex;
    private final String payload;
    private final String msgId;
    private final int encodeType;

    DownstreamMsgV2(long pushId, int type, int subType, long seqId, String payload, String msgId, int encode, int pkgSize, int pkgIndex) {
        // The push type is fixed at 1, the same value V1Message passes, so getPushType() alone
        // does not tell the two kinds apart.
        super(1, type, subType, seqId);
        this.pushId = pushId;
        this.pkgSize = pkgSize;
        this.pkgIndex = pkgIndex;
        this.payload = payload;
        this.msgId = msgId;
        this.encodeType = encode;
    }

    @Override
    public final long getPushId() {
        return this.pushId;
    }

    public final int getPkgSize() {
        return this.pkgSize;
    }

    public final int getPkgIndex() {
        return this.pkgIndex;
    }

    public final int getEncodeType() {
        return this.encodeType;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final String getMsgId() {
        return this.msgId;
    }

    @Override
    public final String toString() {
        // Payload and msgId are left out of this text, so logging the object does not print the
        // message body.
        return "PushDownstreamMsgV2:[" + super.toString() + "mPkgSize=" + this.pkgSize + ", mPkgIndex=" + this.pkgIndex + ", mEncodeType=" + this.encodeType + ", ]";
    }
}
