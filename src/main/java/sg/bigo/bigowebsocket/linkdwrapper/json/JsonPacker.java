package sg.bigo.bigowebsocket.linkdwrapper.json;

import android.text.TextUtils;

import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.log.LogFacade;

public final class JsonPacker implements LongLink.Packer<String> {

    // Incoming messages are the uri, a NUL separator and the body.
    @Override
    public final Packet unpack(Object obj) throws Exception {
        String str = (String) obj;
        int peekUri = PacketPeeker.peekUri(str);
        String str2 = "";
        if (!TextUtils.isEmpty(str)) {
            int indexOf = str.indexOf(0);
            if (indexOf >= 0) {
                String substring = str.substring(0, indexOf);
                if (!TextUtils.isEmpty(substring)) {
                    // This substring still begins with the NUL itself; trim() removes it because
                    // trim() strips every char at or below a space.
                    String substring2 = str.substring(substring.length());
                    if (!TextUtils.isEmpty(substring2)) {
                        str2 = substring2.trim();
                        return new Packet<>(peekUri, str2, 1);
                    }
                }
            }
        }
        // Null, empty, NUL-less or body-less input still gives a packet, with an empty body and
        // whatever uri could be parsed.
        LogFacade.warn("bigo-websocket", "JsonLongLinkPacker peekProtoBody error, message:" + str);
        return new Packet<>(peekUri, str2, 1);
    }

    @Override
    public final Object pack(Packet<String> packet) {
        return packet.uri + "\0" + packet.body;
    }

    static final class PacketPeeker {
        public static int peekUri(String str) {
            if (!TextUtils.isEmpty(str)) {
                int indexOf = str.indexOf(0);
                if (indexOf >= 0) {
                    String substring = str.substring(0, indexOf);
                    if (!TextUtils.isEmpty(substring)) {
                        try {
                            return Integer.parseInt(substring.trim());
                        } catch (Exception e) {
                            LogHelper.logError("JsonLongLinkPacker peekUri error", e);
                        }
                    }
                }
            }
            LogFacade.warn("bigo-websocket", "JsonLongLinkPacker peekUri error, message:" + str);
            // 0 is also what a missing or non-numeric uri prefix yields.
            return 0;
        }
    }
}
