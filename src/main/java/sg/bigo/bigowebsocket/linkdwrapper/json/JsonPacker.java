/*
 * Converts long-link packets to and from text frames laid out as a uri, a NUL character, then the
 * body. pack joins the two parts. unpack splits a frame, taking the uri from PacketPeeker and the
 * text after the NUL as the body. A malformed frame still yields a packet after a logged warning,
 * with uri 0 or an empty body.
 */
package sg.bigo.bigowebsocket.linkdwrapper.json;

import android.text.TextUtils;

import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.log.LogFacade;

public final class JsonPacker implements LongLink.Packer<String> {

    // Incoming messages are the uri, a NUL separator and the body.
    @Override
    public final Packet unpack(Object input) throws Exception {
        String message = (String) input;
        int peekUri = PacketPeeker.peekUri(message);
        String body = "";
        if (!TextUtils.isEmpty(message)) {
            int nulIndex = message.indexOf(0);
            if (nulIndex >= 0) {
                String uriPart = message.substring(0, nulIndex);
                if (!TextUtils.isEmpty(uriPart)) {
                    // The substring starts at the NUL itself, and trim() removes it along with any
                    // whitespace, so "12\0 {}" gives body "{}".
                    String bodyPart = message.substring(uriPart.length());
                    if (!TextUtils.isEmpty(bodyPart)) {
                        body = bodyPart.trim();
                        return new Packet<>(peekUri, body, 1);
                    }
                }
            }
        }
        // Reached when there is no NUL or nothing before it.
        LogFacade.warn("bigo-websocket", "JsonLongLinkPacker peekProtoBody error, message:" + message);
        return new Packet<>(peekUri, body, 1);
    }

    @Override
    public final Object pack(Packet<String> packet) {
        return packet.uri + "\0" + packet.body;
    }

    static final class PacketPeeker {
        public static int peekUri(String message) {
            if (!TextUtils.isEmpty(message)) {
                int nulIndex = message.indexOf(0);
                if (nulIndex >= 0) {
                    String uriPart = message.substring(0, nulIndex);
                    if (!TextUtils.isEmpty(uriPart)) {
                        try {
                            // Whitespace is trimmed first; "ab" fails to parse, is logged, is also
                            // warned about below, and gives 0.
                            return Integer.parseInt(uriPart.trim());
                        } catch (Exception e) {
                            LogHelper.logError("JsonLongLinkPacker peekUri error", e);
                        }
                    }
                }
            }
            LogFacade.warn("bigo-websocket", "JsonLongLinkPacker peekUri error, message:" + message);
            return 0;
        }
    }
}
