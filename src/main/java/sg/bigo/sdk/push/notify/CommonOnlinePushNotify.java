/*
 * Inbound-only message carrying one online push, which OnlinePushHandler receives after unmarshall
 * fills it. size and marshall throw, so this type can be read but never sent. Decoding reads three
 * ints, then a length-prefixed payload, then msgType, then an optional trailing signType byte.
 */
package sg.bigo.sdk.push.notify;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CommonOnlinePushNotify implements IProtocol {
    public int appId;
    public int seqId;
    public int routeId;
    public byte[] payload;

    public int msgType;
    /**
     * Optional field; -1 when absent from the buffer.
     */
    public byte signType;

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
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotify_64bit unsupport size.");
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotify_64bit unsupport marshall.");
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            routeId = in.getInt();
            payload = ProtoHelper.unMarshallBytes(in);
            msgType = in.getInt();
            // The signType byte is optional, so a sender that stops after msgType still decodes.
            // With nothing left, signType becomes -1, and OnlinePushHandler drops such a message
            // because it only forwards signType 0 or 1.
            if (in.remaining() > 0) {
                signType = in.get();
            } else {
                signType = -1;
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        // seqId and routeId are printed as unsigned 32-bit values; for example, an int of -2 shows
        // as 4294967294.
        sb.append("seqId=").append((seqId & 0xFFFFFFFFL)).append(", ");
        sb.append("routeId=").append((routeId & 0xFFFFFFFFL)).append(", ");
        sb.append("msgType=").append(msgType).append(", ");
        sb.append("signType=").append(signType);
        return sb.toString();
    }

    @Override
    public final int uri() {
        return 0x080F17;
    }
}
