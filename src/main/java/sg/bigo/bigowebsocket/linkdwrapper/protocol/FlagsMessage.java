/*
 * Six-byte message with uri 921 that carries a short of flags followed by an int value. The value
 * doubles as the sequence number, so seq and setSeq use the same field that marshall writes and
 * unmarshall reads.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

public final class FlagsMessage implements IProtocol {
    private short flags = 0;

    public int value = 0;

    @Override
    public final int seq() {
        return value;
    }

    @Override
    public final void setSeq(int seqId) {
        value = seqId;
    }

    @Override
    public final int size() {
        return 6;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer base) {
        base.putShort(flags);
        base.putInt(value);

        return base;
    }

    @Override
    public final void unmarshall(ByteBuffer base) {
        flags = base.getShort();
        value = base.getInt();
    }

    @Override
    public final int uri() {
        return 921;
    }

    // Clears bit 0 when sync is true, sets it otherwise.
    public final void setFlag(boolean sync) {
        if (sync) {
            // The mask keeps every bit but bit 0; for flags 3 the result is 2, and for flags 2 it
            // stays 2.
            flags = (short) (flags & 0xFFFFFFFE);
        } else {
            flags |= (short) 0x01;
        }
    }
}
