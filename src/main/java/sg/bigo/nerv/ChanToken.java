package sg.bigo.nerv;

/**
 * A file-server token the native side hands to RequestFileServerHandler.
 */
public final class ChanToken {
}
