/*
 * Outbound acknowledgement for one online push, filled by PushProtocolHandler.ackOnlinePushMessage
 * from the current login and the received message's ids. It is write-only: marshall emits a fixed
 * layout and unmarshall throws.
 */
package sg.bigo.sdk.push.notify;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class CommonOnlinePushNotifyAck implements IProtocol {
    public int appId;
    public int seqId;
    public int routeId;

    public long uid;
    public long msgId;
    public int recvTime;

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int i) {
        seqId = i;
    }

    @Override
    public final int size() {
        // This is the sum of the marshalled fields in order (three ints, two longs and one int),
        // which is 32 bytes; it must change whenever marshall changes.
        return 4 + 4 + 4 + 8 + 8 + 4;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // The field order here is the wire order and must match the byte counts in size().
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(routeId);
        out.putLong(uid);
        out.putLong(msgId);
        out.putInt(recvTime);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotifyAck_64bit unsupport unmarshall.");
    }

    @Override
    public final int uri() {
        return 0x19C;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // appId and routeId are left out of the log text, and seqId is shown unsigned.
        sb.append("seqId=").append((seqId & 0xFFFFFFFFL)).append(", ");
        sb.append("uid=").append(uid).append(", ");
        sb.append("msgId=").append(msgId).append(", ");
        sb.append("recvTime=").append(recvTime);
        return sb.toString();
    }
}
