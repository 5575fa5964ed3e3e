/*
 * Message with uri 5273 whose body is a long timestamp followed by one flag byte, nine bytes in
 * all, which matches size. The sequence number is stored only through setSeq; unmarshall does not
 * touch it.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class LongByteMessage implements IProtocol {
    public static int uri = 5273;

    private int seqNo;
    public byte flag;
    public long timestamp;

    @Override
    public final int uri() {
        return uri;
    }

    @Override
    public final int seq() {
        return seqNo;
    }

    @Override
    public final void setSeq(int seqNo) {
        this.seqNo = seqNo;
    }

    @Override
    public final int size() {
        return 9;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuf) {
        // Writes nothing and returns null rather than the buffer.
        return null;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuf) throws InvalidProtocolData {
        try {
            // The eight-byte timestamp must be read before the flag byte, and an underflow on
            // either read becomes InvalidProtocolData.
            timestamp = byteBuf.getLong();
            flag = byteBuf.get();
        } catch (BufferUnderflowException exc) {
            throw new InvalidProtocolData(exc);
        }
    }
}
