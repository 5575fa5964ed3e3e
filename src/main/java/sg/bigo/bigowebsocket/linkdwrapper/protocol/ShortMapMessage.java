/*
 * Receive-only message with uri 12185 whose body ProtoHelper decodes into a map from short to
 * short. size and marshall throw, seq is always 0 and setSeq ignores its argument.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class ShortMapMessage implements IProtocol {
    public HashMap<Short, Short> map = new HashMap<>();

    @Override
    public final int uri() {
        return 12185;
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int _seq) {
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuf) throws InvalidProtocolData {
        // Decoding fills the map instance passed in, the one created at construction, and nothing
        // here catches or wraps exceptions.
        sg.bigo.svcapi.proto.ProtoHelper.unMarshall(byteBuf, map, Short.class, Short.class);
    }
}
