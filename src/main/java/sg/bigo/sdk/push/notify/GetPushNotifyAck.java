/*
 * Outbound batch acknowledgement for offline pushes, built by PushProtocolHandler.ackPushMessages.
 * Each map entry pairs a message id with a SinglePushAck holding that message's receive time and
 * sign type. ProtoHelper writes the map after the fixed appId, uid and seqId header. The type
 * cannot be decoded.
 */
package sg.bigo.sdk.push.notify;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * uri 0x049C
 */
public final class GetPushNotifyAck implements IProtocol {
    public int appId;

    public long uid;
    public int seqId;
    /**
     * The HashMap holds one entry per message id, so two acks with the same msgId collapse into
     * whichever was put last.
     */
    public Map<Long, SinglePushAck> recvTimes = new HashMap<Long, SinglePushAck>();

    @Override
    public final int size() {
        // The fixed header is 16 bytes (appId 4, uid 8, seqId 4), plus ProtoHelper's size for the
        // map.
        return 4 + 8 + 4 + ProtoHelper.calcMarshallSize(recvTimes);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(uid);
        out.putInt(seqId);
        ProtoHelper.marshall(out, recvTimes, SinglePushAck.class);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_GetPushNotifyAck unsupport unmarshall.");
    }

    @Override
    public final int uri() {
        return 0x049C;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int i) {
        seqId = i;
    }

    @Override
    public final String toString() {
        return "appId=" + appId + ", uid=" + uid + ", seqId=" + seqId + ", msgid2recvTime{" + recvTimes.toString()
                + "}";
    }
}
