/*
 * Batch of payloads with their sequence ids, delivered as one message. It keeps two push types:
 * the one passed to the base class, read by getPushType, and a separate result push type, read by
 * getPushType2.
 */
package sg.bigo.sdk.push.downstream2;

import sg.bigo.sdk.push.util.StringBuilderPool;

public final class MessageCollection extends BaseMessage {

    /**
     * seqIds and payloads are parallel by index and may be null; the arrays are stored as given.
     */
    private final long[]   seqIds;
    private final String[] payloads;
    private final long     pushId;
    private final int      pushType;      // （调用这动态设置的）client的pushType

    public static MessageCollection create(long pushId, int pushType, int resType, int resSubType,
            long[] seqIds, String[] payloads, int resultPushType) {
        return new MessageCollection(pushId, pushType, resType, resSubType, seqIds, payloads,
                resultPushType);
    }

    private MessageCollection(long pushId, int pushType, int resType, int resSubType,
            long[] seqIds, String[] payloads, int resultPushType) {
        super(pushType, resType, resSubType);
        this.pushType = resultPushType;

        this.pushId = pushId;
        this.seqIds = seqIds;
        this.payloads = payloads;
    }

    public final long getPushId() {
        return pushId;
    }

    public final String[] getPayloads() {
        return payloads;
    }

    public final long[] getSeqIds() {
        return seqIds;
    }

    public final int getPushType2() {
        return pushType;
    }

    public final long[] getSeqIdsCopy() {
        return seqIds;
    }

    public final String toString() {
        StringBuilder sb = StringBuilderPool.obtain();
        sb.append("MessageCollection:[pushType=").append(getPushType()).append(",seqIds=[");
        if (seqIds != null && seqIds.length > 0) {
            for (long seqId : seqIds) {
                sb.append(seqId).append(",");
            }
        }
        // Only the payload count is printed, not the payload text, so push type 101 with seqIds
        // {3,7} gives MessageCollection:[pushType=101,seqIds=[3,7,],payloads=2,].
        sb.append("],").append("payloads=").append(payloads != null ? payloads.length : 0).append
                (",]");
        return sb.toString();
    }
}
