/*
 * Base type for downstream messages, adding a sequence id to BaseMessage. Its static factories
 * build either a V1Message from raw content or a DownstreamMsgV2 from explicit fields.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.Bundle;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushPayload;

public abstract class DownstreamMessage extends BaseMessage {
    private final long seqId;

    /**
     * Returns null after logging the raw content when PushPayload.parse yields null. Otherwise the
     * payload's pushId is passed into V1Message's subType parameter.
     */
    public static DownstreamMessage parseV1(String content, Bundle extras) {
        PushPayload payload = PushPayload.parse(content);
        if (payload != null) {
            return new V1Message(payload.pushId, payload.getSeqId(), content, extras);
        }
        PushManager2.logError("bigo-push", "v1 parse error. pushType=1, content=" + content);
        return null;
    }

    /**
     * Passes every argument through unchanged; the push type is fixed inside DownstreamMsgV2.
     */
    public static DownstreamMessage createV2(long pushId, int type, int subType, long seqId, String payload, String msgId, int encodeType, int pkgsize, int pkgIndex) {
        return new DownstreamMsgV2(pushId, type, subType, seqId, payload, msgId, encodeType, pkgsize, pkgIndex);
    }

    protected DownstreamMessage(int pushType, int type, int subType, long seqId) {
        super(pushType, type, subType);
        this.seqId = seqId;
    }

    public final long getSeqId() {
        return this.seqId;
    }

    @Override
    public String toString() {
        // The labels differ from the getters: mTimeStamp prints getPushId() and mMsgId prints the
        // sequence id. Subclasses append their own fields after the trailing comma and space.
        return "mTimeStamp=" + getPushId() + ", mPushType=" + getPushType() + ", mType=" + getType() + ", mSubType=" + getSubType() + ", mMsgId=" + this.seqId + ", ";
    }
}
