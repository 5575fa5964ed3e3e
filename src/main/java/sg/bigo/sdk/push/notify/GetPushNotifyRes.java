/*
 * Inbound reply to GetPushNotifyReq, holding a result code and a list of SinglePushNotify entries.
 * After unmarshall fills it, OfflinePullCallback checks resCode. On 200, it turns the entries into
 * PushPayload objects through getPayloads and passes them to the app. The type cannot be sized or
 * encoded.
 */
package sg.bigo.sdk.push.notify;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * uri: 0x039C
 */
public final class GetPushNotifyRes implements IProtocol {
    public int appId;
    public long uid;
    public int seqId;
    /**
     * ProtoHelper.unMarshall fills this list in place, so it must exist beforehand. If no entries
     * were read, getPayloads and toString see an empty list.
     */
    public Vector<SinglePushNotify> notifies = new Vector<SinglePushNotify>();
    public int resCode;

    @Override
    public final int size() {
        throw new UnsupportedOperationException("PCS_GetPushNotifyRes unsupport size.");
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_GetPushNotifyRes unsupport marshall.");
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getLong();
            seqId = in.getInt();
            resCode = in.getInt();
            ProtoHelper.unMarshall(in, notifies, SinglePushNotify.class);
        } catch (BufferUnderflowException e) {
            // A buffer that ends early is reported as InvalidProtocolData instead of
            // BufferUnderflowException.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "appId=" + appId + ", uid=" + (uid & 0xFFFFFFFFL) + ", seqId=" + seqId + ", rescode=" + resCode + ", size="
                + notifies.size() + ", notify:{" + notifies + "}";
    }

    @Override
    public final int uri() {
        return 0x039C;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int i) {
        seqId = i;
    }

    public final List<PushPayload> getPayloads() {
        // Builds a new list on each call, with one PushPayload per entry in received order,
        // carrying payload, sendTime and signType; an empty reply gives an empty list.
        List<PushPayload> ms = new ArrayList<PushPayload>();
        for (SinglePushNotify n : notifies) {
            ms.add(new PushPayload(n.payload, n.sendTime, n.signType));
        }
        return ms;
    }
}
