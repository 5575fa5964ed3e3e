/*
 * Decodes a signed message from a little-endian byte array laid out as a 4-byte type, an 8-byte
 * message id and an optional length-prefixed content string. Short or malformed input is logged
 * and yields null instead of an exception.
 */
package sg.bigo.sdk.push.database.model;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.sdk.push.PushManager2;

public final class SignMessage {
    public String content;
    public long msgId;
    public int type;

    public static SignMessage unmarshall(byte[] data) {
        if (data == null) {
            return null;
        }
        SignMessage signMessage = new SignMessage();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The inner catch turns buffer underflow into IllegalStateException so one outer catch
        // handles it together with readContent's errors; e.g. an 11-byte array fails on the long
        // and returns null.
        try {
            try {
                signMessage.type = buffer.getInt();
                signMessage.msgId = buffer.getLong();
                // Exactly 12 bytes leaves content null.
                if (buffer.remaining() > 0) {
                    signMessage.content = readContent(buffer);
                }
                return signMessage;
            } catch (BufferUnderflowException e) {
                throw new IllegalStateException(e);
            }
        } catch (IllegalStateException unused) {
            PushManager2.logFailure("bigo-push", "unmarshall sign message error.");
            return null;
        }
    }

    /**
     * Reads a 2-byte signed length, then that many bytes decoded with the platform default
     * charset, so content is at most 32767 bytes. Length 0 gives null; a negative length or too
     * few bytes throws IllegalStateException.
     */
    private static String readContent(ByteBuffer buffer) throws IllegalStateException {
        try {
            short length = buffer.getShort();
            if (length < 0) {
                throw new IllegalStateException("byteLen < 0");
            } else if (length <= 0) {
                return null;
            } else {
                byte[] bytes = new byte[length];
                buffer.get(bytes);
                return new String(bytes);
            }
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SignMessage:[type:");
        sb.append(this.type);
        sb.append(",msgId:");
        sb.append(this.msgId);
        sb.append(",content:");
        sb.append(this.content);
        sb.append(",]");
        return sb.toString();
    }
}
