package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;

/**
 * A body written to and read from a little-endian ByteBuffer. size() is the byte count marshall
 * writes.
 */
public interface Marshallable {
    int size();

    ByteBuffer marshall(ByteBuffer out);

    void unmarshall(ByteBuffer in) throws InvalidProtocolData;
}
