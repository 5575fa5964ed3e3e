/*
 * Send-only message whose body is a single long: size is 8, marshall writes value, and unmarshall
 * throws. The uri field is set to 5017 in a static initializer; because it is public and
 * non-final, uri() returns whatever it holds at call time.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

public final class LongValueMessage implements IProtocol {
    public long value;
    public static int uri;

    static {
        uri = 5017;
    }

    @Override
    public final int uri() {
        return uri;
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return 8;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuf) {
        byteBuf.putLong(value);
        return byteBuf;
    }

    @Override
    public final void setSeq(int callbackId) {
    }
}
