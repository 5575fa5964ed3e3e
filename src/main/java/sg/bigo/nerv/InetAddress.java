package sg.bigo.nerv;

/**
 * An LBS or proxy address the native config downloader hands back.
 */
public final class InetAddress {
}
