/*
 * Decodes an incoming message with uri 409 into public fields, and is receive-only, since size and
 * marshall throw UnsupportedOperationException. unmarshall reads in a fixed order: a long, an int,
 * a string, a byte array, an int, and then an optional trailing byte array. Running short of bytes
 * surfaces as InvalidProtocolData.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class CheckCookieResponse implements IProtocol {
    public static short TYPE_5 = 5;
    public static short TYPE_6 = 6;
    public static short TYPE_7 = 7;
    public static short TYPE_0 = 0;
    public static short TYPE_4 = 4;
    public static short TYPE_3 = 3;
    public static short TYPE_2 = 2;
    public static short TYPE_1 = 1;
    public static int uri = 409;

    public long serverTime;
    public int resultCode;
    public String cookie;
    public byte[] sessionKey;
    public int expireTime;

    /**
     * Stays null after unmarshall on a fresh instance when the buffer ends right after expireTime.
     */
    public byte[] extra;

    @Override
    public final int uri() {
        return uri;
    }

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int callbackId) {
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException("PCheckCookieRes size unsupport.");
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuf) {
        throw new UnsupportedOperationException("PCheckCookieRes marshall unsupport.");
    }

    @Override
    public final void unmarshall(ByteBuffer base) throws InvalidProtocolData {
        try {
            serverTime = base.getLong();
            resultCode = base.getInt();
            cookie = sg.bigo.svcapi.proto.ProtoHelper.unMarshallString(base);
            sessionKey = sg.bigo.svcapi.proto.ProtoHelper.unMarshallBytes(base);
            expireTime = base.getInt();
            // The trailing field is optional.
            if (base.remaining() > 0) {
                extra = sg.bigo.svcapi.proto.ProtoHelper.unMarshallBytes(base);
            }
        } catch (BufferUnderflowException exc) {
            // Keeps the underflow as the cause, so callers only need to handle InvalidProtocolData
            // for a truncated body.
            throw new InvalidProtocolData(exc);
        }
    }
}
