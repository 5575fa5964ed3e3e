/*
 * Packs and unpacks websocket frames by payload kind: String frames go through the JSON packer,
 * and ByteBuffer frames go through the LongLinkPacker.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import java.nio.ByteBuffer;

import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.bigowebsocket.linkdwrapper.v.LongLinkPacker;
import sg.bigo.bigowebsocket.linkdwrapper.json.JsonPacker;

public final class WsMessageCodec implements LongLink.Packer<Object> {
    private LongLinkPacker binaryCodec = new LongLinkPacker();
    private JsonPacker textCodec = new JsonPacker();

    @Override // sg.bigo.bigowebsocket.channel.LongLink.Packer
    public final Packet unpack(Object frame) throws Exception {
        if (frame instanceof String) {
            return this.textCodec.unpack(frame);
        }
        if (frame instanceof ByteBuffer) {
            return this.binaryCodec.unpack(frame);
        }
        // A frame of any other type unpacks to null.
        return null;
    }

    @Override // sg.bigo.bigowebsocket.channel.LongLink.Packer
    public final Object pack(Packet packet) {
        // Type 1 needs a String body and type 2 needs a ByteBuffer body; any other pairing packs
        // to null.
        if (packet.type == 1 && (packet.body instanceof String)) {
            return this.textCodec.pack(packet);
        }
        if (packet.type == 2 && (packet.body instanceof ByteBuffer)) {
            return this.binaryCodec.pack(packet);
        }
        return null;
    }
}
