package sg.bigo.nerv;

/**
 * An ip/port of a channel server, handed to the native side as it is.
 */
public final class ChanIPPort {
}
