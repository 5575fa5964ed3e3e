/*
 * Receive-only message with uri 512665 that decodes a 28-byte body: seq, count, a long serverTime
 * and three ints. size and marshall throw, and setSeq does not change seq, which is set only by
 * unmarshall.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class StatsResponse implements IProtocol {
    public int seq;
    public int count;
    public long serverTime;

    public int reserved1;
    public int reserved2;
    public int reserved3;

    @Override
    public final int seq() {
        return seq;
    }

    @Override
    public final void setSeq(int seqId) {
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer base) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer base) throws InvalidProtocolData {
        try {
            seq = base.getInt();
            count = base.getInt();
            serverTime = base.getLong();

            // The three trailing ints are read into reserved3, reserved2 and reserved1 in that
            // order, so the first one on the wire lands in reserved3.
            reserved3 = base.getInt();
            reserved2 = base.getInt();
            reserved1 = base.getInt();
        } catch (BufferUnderflowException exc) {
            throw new InvalidProtocolData(exc);
        }
    }

    @Override
    public final int uri() {
        return 512665;
    }
}
