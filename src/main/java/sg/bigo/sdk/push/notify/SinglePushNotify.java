/*
 * One offline push inside GetPushNotifyRes, decoded by ProtoHelper as a list element: a
 * length-prefixed payload, a 4-byte sendTime, then an optional signType byte. It cannot be sized
 * or encoded.
 */
package sg.bigo.sdk.push.notify;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class SinglePushNotify implements Marshallable {
    public byte[] payload;
    public int sendTime;

    /**
     * Optional field, only read when bytes remain in the buffer.
     */
    public byte signType;

    @Override
    public int size() {
        throw new UnsupportedOperationException("SinglePushNotify unsupport size.");
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("SinglePushNotify unsupport marshall.");
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            payload = ProtoHelper.unMarshallBytes(in);
            sendTime = in.getInt();

            // When no bytes remain, signType keeps the Java default of 0, not the -1 used by
            // CommonOnlinePushNotify.
            if (in.remaining() > 0) {
                signType = in.get();
            }
        } catch (BufferUnderflowException e) {
            // A buffer that ends early in sendTime becomes InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "[sendtime=" + sendTime + ", signType=" + signType + "]";
    }
}
