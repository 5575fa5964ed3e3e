/*
 * Per-message entry in GetPushNotifyAck's map, written as a 4-byte receive time followed by one
 * signType byte, so size() returns 5. It is encode-only.
 */
package sg.bigo.sdk.push.notify;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SinglePushAck implements Marshallable {
    int recvTime;

    byte signType;

    @Override
    public int size() {
        return 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(recvTime);
        out.put(signType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("SinglePushAck unsupport unmarshall.");
    }

    @Override
    public String toString() {
        // The log labels signType as ackType.
        return "[recvTime=" + recvTime + ", ackType=" + signType + "]";
    }

}
