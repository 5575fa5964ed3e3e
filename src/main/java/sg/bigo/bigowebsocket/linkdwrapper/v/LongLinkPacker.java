/*
 * Converts between packets and the little-endian wire frame, which is a 4-byte total length, a
 * 4-byte uri, a 2-byte tag and then the body. unpack reads the uri and leaves the buffer
 * positioned at the body; pack builds a new frame around a packet's body.
 */
package sg.bigo.bigowebsocket.linkdwrapper.v;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.log.LogFacade;

/**
 * YY长连接协议的打包/解包器
 */
public final class LongLinkPacker implements LongLink.Packer<ByteBuffer> {

    @Override
    public Packet unpack(Object body) throws Exception {
        if (body instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) body;
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Absolute read at offset 4, so the buffer's current position does not matter here.
            int uri = buffer.getInt(4);

            // skip the 10-byte header
            ((Buffer) buffer).position(10);
            LogFacade.debug("bigo-websocket", "YYLongLinkPacker unPack uri: " + (uri >> 8) + "|" + (uri & 0xff));
            return new Packet<>(uri, buffer, 2);
        }
        LogFacade.debug("bigo-websocket", "YYLongLinkPacker unPack fail");
        return null;
    }

    @Override
    public Object pack(Packet<ByteBuffer> packet) {
        ByteBuffer body = packet.body;
        // 1、总长 4bytes uri 4bytes tag  2bytes
        int length = 4 + 4 + 2 + body.capacity();

        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(length);
        buffer.putInt(packet.uri);
        buffer.putShort((short) 200);
        buffer.put(body);

        if (buffer.position() != buffer.capacity()) {
            LogFacade.warn("bigo-websocket",
                    "YYLongLinkPacker proto " + (packet.uri >> 8) + "|" + (packet.uri & 0xff)
                            + " marshal wrong size=" + buffer.capacity()
                            + ", actual=" + buffer.position());
        }
        ((Buffer) buffer).flip();
        LogFacade.debug("bigo-websocket", "YYLongLinkPacker Pack uri: " + (packet.uri >> 8) + "|" + (packet.uri & 0xff));
        return buffer;
    }
}
