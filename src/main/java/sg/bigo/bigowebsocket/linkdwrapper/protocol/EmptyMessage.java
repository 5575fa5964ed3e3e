/*
 * Message with uri 1047 and no body: size is 0, marshall writes nothing, unmarshall reads nothing,
 * seq is fixed at 0 and setSeq is ignored.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class EmptyMessage implements IProtocol {
    public static int uri = 1047;

    @Override
    public final int uri() {
        return uri;
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuf) {
        // Handing back the same buffer with its position unchanged lets a caller chain further
        // writes.
        return byteBuf;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuf) throws InvalidProtocolData {
    }

    @Override
    public final void setSeq(int callbackId) {
    }
}
