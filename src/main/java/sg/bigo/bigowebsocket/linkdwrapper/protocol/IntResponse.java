/*
 * Receive-only message with uri 513177 whose body is one int; size and marshall throw. The
 * sequence number is held separately and is set only through setSeq, because unmarshall reads just
 * the value.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class IntResponse implements IProtocol {

    private int seq;
    public int value;

    @Override
    public final int seq() {
        return seq;
    }

    @Override
    public final void setSeq(int seqId) {
        seq = seqId;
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
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            // Fewer than four remaining bytes raise BufferUnderflowException, which is rethrown as
            // InvalidProtocolData.
            value = buf.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);

        }
    }

    @Override
    public final int uri() {
        return 513177;
    }
}
