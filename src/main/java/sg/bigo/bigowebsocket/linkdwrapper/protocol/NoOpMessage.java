/*
 * Bodiless outgoing message with uri 11929: size is 0, marshall returns the buffer without
 * writing, and unmarshall throws. seq is always 0, and setSeq discards its argument.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

public final class NoOpMessage implements IProtocol {
    @Override
    public final int uri() {
        return 11929;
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
        return 0;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer base) {
        return base;
    }

    @Override
    public final void unmarshall(ByteBuffer base) {
        throw new UnsupportedOperationException();
    }
}
