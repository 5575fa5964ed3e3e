/*
 * Receive-only message with uri 34969 whose body is a long timestamp followed by a short code, ten
 * bytes in all. size and marshall throw, seq is always 0 and setSeq ignores its argument. If fewer
 * than ten bytes remain, the underflow is rethrown as InvalidProtocolData.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class LongShortMessage implements IProtocol {
    public static int uri = 34969;

    /**
     * Public short constants with the same type as code, so they can be compared with it directly,
     * with no cast.
     */
    public static short TYPE_4 = 4;
    public static short TYPE_5 = 5;
    public static short TYPE_6 = 6;
    public static short TYPE_7 = 7;
    public static short TYPE_3 = 3;

    public static short TYPE_2 = 2;
    public static short TYPE_1 = 1;

    public long timestamp;
    public short code;

    @Override
    public final int uri() {
        return uri;
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int seqId) {
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuf) throws InvalidProtocolData {
        try {
            timestamp = byteBuf.getLong();
            code = byteBuf.getShort();
        } catch (BufferUnderflowException exc) {
            throw new InvalidProtocolData(exc);
        }
    }
}
