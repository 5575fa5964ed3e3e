/*
 * Both methods allocate and return a new zero-length byte array per call.
 */
package sg.bigo.sdk.blivestat.bytes;

public final class EmptyBytes {
    public static byte[] emptyBytes() {
        return new byte[0];
    }

    public static byte[] emptyPayload() {
        return new byte[0];
    }
}
